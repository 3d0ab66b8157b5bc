/*
 * Binds the two RecyclerViews, the RangeBar and the button of EcgDFrag's layout to the fragment's
 * fields during ButterKnife.inject. It sets them back to null in reset, which EcgDFrag triggers
 * from onDestroyView.
 */
package com.quarizo.vcare.ui.dfrag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.appyvet.rangebar.RangeBar;
import com.quarizo.vcare.R;

public class EcgDFrag$$ViewInjector<T extends com.quarizo.vcare.ui.dfrag.EcgDFrag>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field if the id is missing from source,
        // and castView checks that the view matches the field's type. A layout change that drops
        // or retypes these ids therefore shows up here.
        target.rvWho = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_who, "field 'rvWho'"), R.id.rv_who, "field 'rvWho'");
        target.rvDuration = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_duration, "field 'rvDuration'"), R.id.rv_duration, "field 'rvDuration'");
        target.rbMain = (RangeBar) finder.castView((View) finder.findRequiredView(source, R.id.rb_main, "field 'rbMain'"), R.id.rb_main, "field 'rbMain'");
        target.btnMain = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'"), R.id.btn_main, "field 'btnMain'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the destroyed view tree be released while the fragment instance
        // stays alive.
        target.rvWho = null;
        target.rvDuration = null;
        target.rbMain = null;
        target.btnMain = null;
    }
}
