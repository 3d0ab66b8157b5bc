/*
 * Binds tvMain for InterruptAlramDialog after the BaseDialogV1 injector binds the base dialog's
 * views; reset clears the base fields first, then tvMain.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1$$ViewInjector;

public class InterruptAlramDialog$$ViewInjector<T extends com.quarizo.vcare.ui.dfrag.InterruptAlramDialog>
        extends BaseDialogV1$$ViewInjector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The base views are bound first, with the same finder and source, so the dialog has them
        // as well.
        super.inject(finder, target, source);
        target.tvMain = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'"), R.id.tv_main, "field 'tvMain'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);
        target.tvMain = null;
    }
}
