/*
 * Binds the dialog fragment's two lists, range bar and confirm button from the source view by
 * resource id, and clears them again. inject fills each field through the finder, which fails if a
 * required id is missing. reset nulls the same four fields so that the destroyed view tree is no
 * longer referenced.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class SetDFrag$$ViewInjector<T extends SetDFrag> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.rv_who, "field 'rvWho'");
        target.rvWho = finder.castView(view, R.id.rv_who, "field 'rvWho'");
        view = (View) finder.findRequiredView(source, R.id.rv_duration, "field 'rvDuration'");
        target.rvDuration = finder.castView(view, R.id.rv_duration, "field 'rvDuration'");
        view = (View) finder.findRequiredView(source, R.id.rb_main, "field 'rbMain'");
        target.rbMain = finder.castView(view, R.id.rb_main, "field 'rbMain'");
        view = (View) finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
        target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");
    }

    /**
     * This runs through ButterKnife.reset in onDestroyView and must null every field that inject
     * sets.
     */
    @Override
    public void reset(T target) {
        target.rvWho = null;
        target.rvDuration = null;
        target.rbMain = null;
        target.btnMain = null;
    }
}
