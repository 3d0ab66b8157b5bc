/*
 * Binds the single message view of SearchNullDialog and nulls it on reset, after the base dialog
 * injector handles its own views in each step.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1$$ViewInjector;

public class SearchNullDialog$$ViewInjector<T extends SearchNullDialog> extends BaseDialogV1$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        View view;
        // This lookup is required, so a missing tv_main fails here with an error naming the field.
        view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
        target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.tvMain = null;
    }
}
