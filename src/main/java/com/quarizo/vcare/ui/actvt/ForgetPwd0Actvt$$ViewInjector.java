/*
 * Binds the ten widget fields of a ForgetPwd0Actvt to views found by resource id in the given
 * source, and clears them again. inject looks up each id with findRequiredView, passing a
 * description naming the target field, then castView converts the view to that field's type. reset
 * nulls the same fields so the activity no longer holds its views.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class ForgetPwd0Actvt$$ViewInjector<T extends ForgetPwd0Actvt> implements ButterKnife.Injector<T> {
  /**
   * Every id is required, so a layout missing any of them makes injection fail at that field
   * instead of leaving it null. The ids from this screen's layout must all be present.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo_title, "field 'logoTitle'");
    target.logoTitle = finder.castView(view, R.id.logo_title, "field 'logoTitle'");
    view = finder.findRequiredView(source, R.id.et_login0, "field 'etLogin0'");
    target.etLogin0 = finder.castView(view, R.id.et_login0, "field 'etLogin0'");
    view = finder.findRequiredView(source, R.id.et_login1, "field 'etLogin1'");
    target.etLogin1 = finder.castView(view, R.id.et_login1, "field 'etLogin1'");
    view = finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'");
    target.btnMain = finder.castView(view, R.id.btn_main, "field 'btnMain'");
    view = finder.findRequiredView(source, R.id.tv_option0, "field 'tvOption0'");
    target.tvOption0 = finder.castView(view, R.id.tv_option0, "field 'tvOption0'");
    view = finder.findRequiredView(source, R.id.tv_option1, "field 'tvOption1'");
    target.tvOption1 = finder.castView(view, R.id.tv_option1, "field 'tvOption1'");
    view = finder.findRequiredView(source, R.id.ll_form, "field 'llForm'");
    target.llForm = finder.castView(view, R.id.ll_form, "field 'llForm'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_cap, "field 'tvCap'");
    target.tvCap = finder.castView(view, R.id.tv_cap, "field 'tvCap'");
    view = finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'");
    target.rlPage = finder.castView(view, R.id.rl_page, "field 'rlPage'");
  }

  /**
   * Clears exactly the ten fields that inject sets. A field added to inject needs a matching line
   * here.
   */
  @Override public void reset(T target) {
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
