/*
 * Binds the message and extra text views of NormalDialog onto its fields and clears them again,
 * after letting the base dialog injector handle the shared views in each direction.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1$$ViewInjector;

public class NormalDialog$$ViewInjector<T extends NormalDialog> extends BaseDialogV1$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        View view;
        // This is a required lookup, so a layout without this id makes ButterKnife fail with a
        // message naming the quoted field instead of leaving the field null.
        view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
        target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
        view = finder.findRequiredView(source, R.id.tv_extra, "field 'tvExtra'");
        target.tvExtra = finder.castView(view, R.id.tv_extra, "field 'tvExtra'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.tvMain = null;
        target.tvExtra = null;
    }
}
