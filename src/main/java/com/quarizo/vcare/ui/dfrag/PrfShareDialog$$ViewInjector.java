/*
 * Binds the input field and message view of PrfShareDialog and clears them on reset, after the
 * base injector handles the shared dialog views.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1$$ViewInjector;

public class PrfShareDialog$$ViewInjector<T extends PrfShareDialog> extends BaseDialogV1$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
        target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
        view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
        target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
    }

    /**
     * Nulling both fields after the base reset drops this object's references to views of the old
     * layout.
     */
    @Override
    public void reset(T target) {
        super.reset(target);

        target.etMobile = null;
        target.tvMain = null;
    }
}
