/*
 * Binds the name text, check icon and clickable row of one item_set view to a DurationHolder when
 * the holder's constructor calls ButterKnife.inject; reset clears them again.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class EcgDFrag$DurationHolder$$ViewInjector<T extends com.quarizo.vcare.ui.dfrag.EcgDFrag.DurationHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each id must exist in the item view and match the field's type, or the lookup fails with
        // the quoted field name.
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.ivPlus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_plus, "field 'ivPlus'"), R.id.iv_plus, "field 'ivPlus'");
        target.llSet = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_set, "field 'llSet'"), R.id.ll_set, "field 'llSet'");
    }

    @Override
    public void reset(T target) {
        target.tvName = null;
        target.ivPlus = null;
        target.llSet = null;
    }
}
