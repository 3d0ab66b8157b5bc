/*
 * Binds the login screen's views into the matching fields of a LoginActvt and clears them again.
 * inject looks up each view id in the given source and stores it, typed, in the same-named field;
 * reset sets those same ten fields back to null, so the two methods must stay in step when a view
 * is added or removed.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class LoginActvt$$ViewInjector<T extends LoginActvt> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails here with the
   * quoted field name in the message, not later with a null field.
   */
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.logoTitle = finder.castView((View) finder.findRequiredView(source, R.id.logo_title, "field 'logoTitle'"), R.id.logo_title, "field 'logoTitle'");
    target.etLogin0 = finder.castView((View) finder.findRequiredView(source, R.id.et_login0, "field 'etLogin0'"), R.id.et_login0, "field 'etLogin0'");
    target.etLogin1 = finder.castView((View) finder.findRequiredView(source, R.id.et_login1, "field 'etLogin1'"), R.id.et_login1, "field 'etLogin1'");
    target.btnMain = finder.castView((View) finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'"), R.id.btn_main, "field 'btnMain'");
    target.tvOption0 = finder.castView((View) finder.findRequiredView(source, R.id.tv_option0, "field 'tvOption0'"), R.id.tv_option0, "field 'tvOption0'");
    target.tvOption1 = finder.castView((View) finder.findRequiredView(source, R.id.tv_option1, "field 'tvOption1'"), R.id.tv_option1, "field 'tvOption1'");
    target.llForm = finder.castView((View) finder.findRequiredView(source, R.id.ll_form, "field 'llForm'"), R.id.ll_form, "field 'llForm'");
    target.tvTip = finder.castView((View) finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
    target.tvCap = finder.castView((View) finder.findRequiredView(source, R.id.tv_cap, "field 'tvCap'"), R.id.tv_cap, "field 'tvCap'");
    target.rlPage = finder.castView((View) finder.findRequiredView(source, R.id.rl_page, "field 'rlPage'"), R.id.rl_page, "field 'rlPage'");
  }

  /**
   * Releases every view reference set by inject so the target no longer holds the old view
   * hierarchy.
   */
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
