/*
 * Binds the ten annotated view fields of ForgetPwd1Actvt to views looked up in a source, and
 * clears them again. inject finds each id as a required view, casts it to the field's type and
 * stores it on the target. reset sets every one of those fields back to null, so the target no
 * longer holds the views. inject must run before the activity touches any of these fields.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MLFButton;

public class ForgetPwd1Actvt$$ViewInjector<T extends ForgetPwd1Actvt> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.logo_title, "field 'logoTitle'");
        target.logoTitle = (ImageView) finder.castView(view, R.id.logo_title, "field 'logoTitle'");
        view = finder.findRequiredView(source, R.id.et_login0, "field 'etLogin0'");
        target.etLogin0 = (EditText) finder.castView(view, R.id.et_login0, "field 'etLogin0'");
        view = finder.findRequiredView(source, R.id.et_login1, "field 'etLogin1'");
        target.etLogin1 = (EditText) finder.castView(view, R.id.et_login1, "field 'etLogin1'");
        view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
        target.btnMain = (MLFButton) finder.castView(view, R.id.btn_main, "field 'btnMain'");
        view = finder.findRequiredView(source, R.id.tv_option0, "field 'tvOption0'");
        target.tvOption0 = (TextView) finder.castView(view, R.id.tv_option0, "field 'tvOption0'");
        view = finder.findRequiredView(source, R.id.tv_option1, "field 'tvOption1'");
        target.tvOption1 = (TextView) finder.castView(view, R.id.tv_option1, "field 'tvOption1'");
        view = finder.findRequiredView(source, R.id.ll_form, "field 'llForm'");
        target.llForm = (LinearLayout) finder.castView(view, R.id.ll_form, "field 'llForm'");
        view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
        target.tvTip = (TextView) finder.castView(view, R.id.tv_tip, "field 'tvTip'");
        view = finder.findRequiredView(source, R.id.tv_cap, "field 'tvCap'");
        target.tvCap = (TextView) finder.castView(view, R.id.tv_cap, "field 'tvCap'");
        view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
        target.rlPage = (RelativeLayout) finder.castView(view, R.id.rl_page, "field 'rlPage'");
    }

    @Override
    public void reset(T target) {
        target.logoTitle = null;
        target.etLogin0 = null;
        target.etLogin1 = null;
        target.btnMain = null;
        target.tvOption0 = null;
        target.tvOption1 = null;
        target.llForm = null;
        target.tvTip = null;
        target.tvCap = null;
        target.rlPage = null;
    }
}
