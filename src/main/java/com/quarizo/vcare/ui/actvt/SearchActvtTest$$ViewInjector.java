/*
 * Binds SearchActvtTest's annotated view fields to views found through ButterKnife's Finder, and
 * attaches a debounced click on iv_left that calls the target's goBack. reset nulls the same six
 * fields, so the target no longer holds references to those views.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.list.BoxRv;
import com.skyfishjy.library.RippleBackground;

/**
 * Binds the views and the back click of SearchActvtTest.
 */
public class SearchActvtTest$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.SearchActvtTest>
    implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_left is looked up as a required view because the click binding needs a non-null view.
    // tv_mid and iv_right go through findOptionalView, so those fields can stay null when the
    // layout lacks them.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // The debouncing listener drops rapid repeat taps, so goBack is not invoked several times for
    // one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack(clickedView);
      }
    });
    target.tvMid = finder.castView((View) finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.ivRight = finder.castView((View) finder.findOptionalView(source, R.id.iv_right, null), R.id.iv_right, "field 'ivRight'");
    target.rlSearch = finder.castView((View) finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'"), R.id.rl_search, "field 'rlSearch'");
    target.rvMain = finder.castView((View) finder.findRequiredView(source, R.id.rv_main, "field 'rvMain'"), R.id.rv_main, "field 'rvMain'");
    target.rbMain = finder.castView((View) finder.findRequiredView(source, R.id.rb_main, "field 'rbMain'"), R.id.rb_main, "field 'rbMain'");
  }

  /**
   * Clears every field that inject set, including the optional ones.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.ivRight = null;
    target.rlSearch = null;
    target.rvMain = null;
    target.rbMain = null;
  }
}
