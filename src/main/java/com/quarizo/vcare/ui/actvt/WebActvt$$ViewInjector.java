/*
 * Binds each view field of WebActvt to its view in the activity's layout, wires two click
 * handlers, and clears the same fields again on reset. `inject` looks up every view by resource id
 * through the Finder, casts it to the field's type and stores it on the target. Two of the views,
 * `iv_left` and `tv_close`, also get debounced click listeners that forward to `goBack` and
 * `closePage`. `reset` sets all thirteen fields that `inject` filled back to null.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class WebActvt$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.WebActvt> implements ButterKnife.Injector<T> {
  /**
   * The description string passed with each required lookup names the field, and the method where
   * one is bound, for the error ButterKnife reports when the layout lacks that id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener collapses rapid repeated taps, so goBack runs once per burst
    // rather than once per tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.goBack(v);
        }
      });
    // The optional lookups pass no description and may store null, yet WebActvt.initStage calls
    // methods on tvMid, ivRight and tvRight without a null check, so any layout used must contain
    // these ids.
    view = finder.findOptionalView(source, R.id.tv_mid, null);
    target.tvMid = (TextView) finder.castView(view, R.id.tv_mid, "field 'tvMid'");
    view = finder.findOptionalView(source, R.id.iv_right, null);
    target.ivRight = (ImageView) finder.castView(view, R.id.iv_right, "field 'ivRight'");
    view = finder.findOptionalView(source, R.id.tv_right, null);
    target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.wv_main, "field 'wvMain'");
    target.wvMain = (WebView) finder.castView(view, R.id.wv_main, "field 'wvMain'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = (PtrFrameLayout) finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
    view = finder.findRequiredView(source, R.id.ll_reload, "field 'llReload'");
    target.llReload = (LinearLayout) finder.castView(view, R.id.ll_reload, "field 'llReload'");
    view = finder.findRequiredView(source, R.id.fl_reload, "field 'flReload'");
    target.flReload = (FrameLayout) finder.castView(view, R.id.fl_reload, "field 'flReload'");
    view = finder.findRequiredView(source, R.id.pro_main, "field 'proMain'");
    target.proMain = (ProgressBar) finder.castView(view, R.id.pro_main, "field 'proMain'");
    // tv_close carries both a field and a handler, so the same view is cast into tvClose and then
    // given a listener that calls closePage.
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'closePage'");
    target.tvClose = (TextView) finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.closePage(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_doctor, "field 'btnDoctor'");
    target.btnDoctor = (TextView) finder.castView(view, R.id.btn_doctor, "field 'btnDoctor'");
    view = finder.findRequiredView(source, R.id.sl_fake, "field 'slFake'");
    target.slFake = (ScrollView) finder.castView(view, R.id.sl_fake, "field 'slFake'");
    view = finder.findRequiredView(source, R.id.iv_fake, "field 'ivFake'");
    target.ivFake = (ImageView) finder.castView(view, R.id.iv_fake, "field 'ivFake'");
  }

  /**
   * Dropping the references here keeps the target from holding on to views after it is unbound;
   * afterwards every field is null until inject runs again.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.ivRight = null;
    target.tvRight = null;
    target.wvMain = null;
    target.ptrMain = null;
    target.llReload = null;
    target.flReload = null;
    target.proMain = null;
    target.tvClose = null;
    target.btnDoctor = null;
    target.slFake = null;
    target.ivFake = null;
  }
}
