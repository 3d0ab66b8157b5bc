/*
 * Binds the shop screen's views from source into a ShopActvt's fields and wires the back arrow to
 * goBack; reset sets all six fields back to null.
 */
package com.quarizo.vcare.ui.actvt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.quarizo.vcare.R;

public class ShopActvt$$ViewInjector<T extends ShopActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_left is required here despite the optional field, because goBack's click listener must
    // attach to it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.goBack(v);
      }
    });
    // tv_mid and tv_right may be missing from the layout, and then these fields stay null.
    target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.tvRight = finder.castView(finder.findOptionalView(source, R.id.tv_right, null), R.id.tv_right, "field 'tvRight'");
    // rvMain is found through the swipe_target id rather than an id of its own name.
    target.rvMain = finder.castView(finder.findRequiredView(source, R.id.swipe_target, "field 'rvMain'"), R.id.swipe_target, "field 'rvMain'");
    target.stlMain = finder.castView(finder.findRequiredView(source, R.id.stl_main, "field 'stlMain'"), R.id.stl_main, "field 'stlMain'");
    target.tvEmpty = finder.castView(finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.rvMain = null;
    target.stlMain = null;
    target.tvEmpty = null;
  }
}
