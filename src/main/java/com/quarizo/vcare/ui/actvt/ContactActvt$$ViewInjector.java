/*
 * Binds the views of ContactActvt and its back click. inject looks up each view by id in source,
 * casts it and stores it on target, and reset nulls the eight fields. iv_left is required both as
 * the ivLeft field and as the source of the goBack click, so a click wrapper is attached to it
 * that calls target.goBack. tv_mid and iv_right are looked up as optional, so a layout without
 * them leaves those fields null; every other id is required.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

public class ContactActvt$$ViewInjector<T extends ContactActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The failure description names the goBack method because this view also carries the click
    // binding, not only the field.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener filters rapid repeat taps before forwarding the click, with the
    // same view, to goBack.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goBack(p0);
        }
      });
    // An optional lookup passes no description, since a missing view is allowed here; the field
    // then stays null.
    view = finder.findOptionalView(source, R.id.tv_mid, null);
    target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
    view = finder.findOptionalView(source, R.id.iv_right, null);
    target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_slogon, "field 'tvSlogon'");
    target.tvSlogon = finder.castView(view, R.id.tv_slogon, "field 'tvSlogon'");
    view = finder.findRequiredView(source, R.id.ll_version, "field 'llVersion'");
    target.llVersion = finder.castView(view, R.id.ll_version, "field 'llVersion'");
    view = finder.findRequiredView(source, R.id.ll_contact, "field 'llContact'");
    target.llContact = finder.castView(view, R.id.ll_contact, "field 'llContact'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
  }

  /**
   * Nulls all eight fields, including the optional ones inject may already have left null.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.ivRight = null;
    target.tvTitle = null;
    target.tvSlogon = null;
    target.llVersion = null;
    target.llContact = null;
    target.tvCompany = null;
  }
}
