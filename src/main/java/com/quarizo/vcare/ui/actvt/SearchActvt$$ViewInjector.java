/*
 * Binds the search activity's view fields from its layout through the ButterKnife finder, and
 * clears them again on reset.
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

public class SearchActvt$$ViewInjector<T extends SearchActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_left is looked up as a required view, and its click is debounced and routed to goBack
    // with the clicked view.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goBack(p0);
      }
    });
    // tv_mid and iv_right use findOptionalView, so castView can receive null here and the field
    // can stay null.
    target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.ivRight = finder.castView(finder.findOptionalView(source, R.id.iv_right, null), R.id.iv_right, "field 'ivRight'");
    target.rlSearch = finder.castView(finder.findRequiredView(source, R.id.rl_search, "field 'rlSearch'"), R.id.rl_search, "field 'rlSearch'");
    target.rvMain = finder.castView(finder.findRequiredView(source, R.id.rv_main, "field 'rvMain'"), R.id.rv_main, "field 'rvMain'");
    target.rbMain = finder.castView(finder.findRequiredView(source, R.id.rb_main, "field 'rbMain'"), R.id.rb_main, "field 'rbMain'");
  }

  /**
   * Nulls every field that inject assigned, so the activity keeps no references to the views.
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
