/*
 * Binds the five child views of one host row into a TestSetActivity.ReportHolder. inject finds
 * each view by id in source, casts it and assigns it to the holder, and reset nulls the same five
 * fields. ReportHolder's constructor calls ButterKnife.inject with its item view, which leads
 * here, so the fields are set before the adapter binds the row.
 */
package com.quarizo.vcare.test;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class TestSetActivity$ReportHolder$$ViewInjector<T extends TestSetActivity.ReportHolder> implements ButterKnife.Injector<T> {
  /**
   * Every lookup here is required, so an item layout that lacks any of these ids fails when the
   * holder is built instead of leaving a null field.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rb_domain, "field 'rbDomain'");
    target.rbDomain = finder.castView(view, R.id.rb_domain, "field 'rbDomain'");
    view = finder.findRequiredView(source, R.id.tv_domain, "field 'tvDomain'");
    target.tvDomain = finder.castView(view, R.id.tv_domain, "field 'tvDomain'");
    view = finder.findRequiredView(source, R.id.et_domain, "field 'etDomain'");
    target.etDomain = finder.castView(view, R.id.et_domain, "field 'etDomain'");
    view = finder.findRequiredView(source, R.id.ll_domain, "field 'llDomain'");
    target.llDomain = finder.castView(view, R.id.ll_domain, "field 'llDomain'");
    view = finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tv_add, "field 'tvAdd'");
  }

  /**
   * Nulls the same five fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.rbDomain = null;
    target.tvDomain = null;
    target.etDomain = null;
    target.llDomain = null;
    target.tvAdd = null;
  }
}
