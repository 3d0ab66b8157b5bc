/*
 * Binds the same three ids as the duration injector, this time to a WhoHolder, because both
 * holders inflate item_set; reset nulls the fields.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class EcgDFrag$WhoHolder$$ViewInjector<T extends com.quarizo.vcare.ui.dfrag.EcgDFrag.WhoHolder>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The order of these lookups does not matter, because each field depends only on its own
        // id.
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.llSet = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_set, "field 'llSet'"), R.id.ll_set, "field 'llSet'");
        target.ivPlus = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_plus, "field 'ivPlus'"), R.id.iv_plus, "field 'ivPlus'");
    }

    @Override
    public void reset(T target) {
        target.tvName = null;
        target.llSet = null;
        target.ivPlus = null;
    }
}
