/*
 * Butter Knife injector for DvcSharerHolder. inject looks up the name text, the cancel text, the
 * divider line and the sharer container by id, and reset nulls all four. Every lookup is required,
 * so a layout without one of these ids fails at injection time.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DvcSharerHolder$$ViewInjector<T extends DvcSharerHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.line_share, "field 'lineShare'");
    // No cast is needed because lineShare is declared as a plain View.
    target.lineShare = view;
    view = finder.findRequiredView(source, R.id.ll_sharer, "field 'llSharer'");
    target.llSharer = finder.castView(view, R.id.ll_sharer, "field 'llSharer'");
  }

  /**
   * Clears every reference so the holder no longer points at the row's views.
   */
  @Override public void reset(T target) {
    target.tvName = null;
    target.tvCancel = null;
    target.lineShare = null;
    target.llSharer = null;
  }
}
