/*
 * ButterKnife injector for Register1Actvt: inject looks up each required view by its id and casts
 * it to the type of the matching field, and reset clears those same fields. The field names and
 * resource ids here must match the @InjectView fields of the activity.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MLFButton;

public class Register1Actvt$$ViewInjector<T extends Register1Actvt> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails on a missing view, and the quoted field description is what its
        // error names, so a layout without one of these ids stops injection at once.
        view = finder.findRequiredView(source, R.id.et_login0, "field 'etLogin0'");
        // castView checks that the view can be the field's type (EditText here) and reports the
        // same id and field on a mismatch.
        target.etLogin0 = (EditText) finder.castView(view, R.id.et_login0, "field 'etLogin0'");
        view = finder.findRequiredView(source, R.id.et_login1, "field 'etLogin1'");
        target.etLogin1 = (EditText) finder.castView(view, R.id.et_login1, "field 'etLogin1'");
        view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
        target.btnMain = (MLFButton) finder.castView(view, R.id.btn_main, "field 'btnMain'");
        view = finder.findRequiredView(source, R.id.tv_option0, "field 'tvOption0'");
        target.tvOption0 = (TextView) finder.castView(view, R.id.tv_option0, "field 'tvOption0'");
        view = finder.findRequiredView(source, R.id.tv_option1, "field 'tvOption1'");
        target.tvOption1 = (TextView) finder.castView(view, R.id.tv_option1, "field 'tvOption1'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        view = finder.findRequiredView(source, R.id.tv_cap, "field 'tvCap'");
        target.tvCap = (TextView) finder.castView(view, R.id.tv_cap, "field 'tvCap'");
    }

    /**
     * Nulls every injected field, so the target holds no views after it is unbound. The timer task
     * in Register1Actvt checks tvCap for null for this reason.
     */
    @Override
    public void reset(T target) {
        target.etLogin0 = null;
        target.etLogin1 = null;
        target.btnMain = null;
        target.tvOption0 = null;
        target.tvOption1 = null;
        target.tvTip = null;
        target.tvCap = null;
    }
}
