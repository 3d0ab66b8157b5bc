/*
 * Binds a profile row's name text, clickable container and icon from the row view by id.
 * findRequiredView fails when an id is missing from the inflated layout, and reset nulls the three
 * fields. The order differs from the duration row, but the result is the same.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class SetDFrag$WhoHolder$$ViewInjector<T extends SetDFrag.WhoHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.ll_set, "field 'llSet'");
        target.llSet = finder.castView(view, R.id.ll_set, "field 'llSet'");
        view = (View) finder.findRequiredView(source, R.id.iv_plus, "field 'ivPlus'");
        target.ivPlus = finder.castView(view, R.id.iv_plus, "field 'ivPlus'");
    }

    @Override
    public void reset(T target) {
        target.tvName = null;
        target.llSet = null;
        target.ivPlus = null;
    }
}
