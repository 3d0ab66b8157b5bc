/*
 * Fills the four fields of a sharer row holder from the row's item view when the holder is built,
 * and `reset` nulls them again; all four ids are required, so an item layout missing any of them
 * fails the binding.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class EcgFragV1Shared$SharerHolder$$ViewInjector<T extends EcgFragV1Shared.SharerHolder> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    // `lineShare` is declared as a plain View, so the found view is assigned directly with no
    // `castView`.
    view = finder.findRequiredView(source, R.id.line_share, "field 'lineShare'");
    target.lineShare = view;
    view = finder.findRequiredView(source, R.id.ll_sharer, "field 'llSharer'");
    target.llSharer = finder.castView(view, R.id.ll_sharer, "field 'llSharer'");
  }

  @Override public void reset(T target) {
    target.tvName = null;
    target.tvCancel = null;
    target.lineShare = null;
    target.llSharer = null;
  }
}
