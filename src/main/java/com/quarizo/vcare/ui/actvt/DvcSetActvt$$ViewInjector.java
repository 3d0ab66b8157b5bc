/*
 * Binds the settings screen's views onto an activity and nulls them again in reset; iv_left also
 * gets a debounced click that calls goBack.
 */
package com.quarizo.vcare.ui.actvt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

public class DvcSetActvt$$ViewInjector<T extends DvcSetActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fetched as required for the goBack binding, although the field is optional.
    view = (View) finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // Debounced, so a quick second tap is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    // Only the title is optional; the delete text, content layout and config list are required, so
    // a missing ID fails injection.
    target.tvMid = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.actionDelete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.action_delete, "field 'actionDelete'"), R.id.action_delete, "field 'actionDelete'");
    target.llContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_content, "field 'llContent'"), R.id.ll_content, "field 'llContent'");
    target.rvConfig = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_config, "field 'rvConfig'"), R.id.rv_config, "field 'rvConfig'");
  }

  /**
   * Clears all five fields set by inject.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.actionDelete = null;
    target.llContent = null;
    target.rvConfig = null;
  }
}
