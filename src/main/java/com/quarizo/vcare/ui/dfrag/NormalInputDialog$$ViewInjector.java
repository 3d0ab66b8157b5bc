/*
 * Binds the input field and message view of NormalInputDialog onto its fields and nulls them on
 * reset, each time after the base dialog injector has done its part.
 */
package com.quarizo.vcare.ui.dfrag;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.ui.frag.base.BaseDialogV1$$ViewInjector;

public class NormalInputDialog$$ViewInjector<T extends NormalInputDialog> extends BaseDialogV1$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        View view;
        // Both lookups are required, so a layout without et_mobile or tv_main fails here with the
        // quoted field name in the message.
        view = finder.findRequiredView(source, R.id.et_mobile, "field 'etMobile'");
        target.etMobile = finder.castView(view, R.id.et_mobile, "field 'etMobile'");
        view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
        target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
    }

    @Override
    public void reset(T target) {
        super.reset(target);

        target.etMobile = null;
        target.tvMain = null;
    }
}
