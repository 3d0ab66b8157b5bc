/*
 * Binds the report screen's views onto an activity and clears them again: inject finds each view
 * by resource ID, casts it to the field's type and assigns it, and reset nulls the same seven
 * fields.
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

public class DvcRptActvt$$ViewInjector<T extends DvcRptActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Looked up as required for the goBack binding, though the field itself is optional; one view
    // serves both the field and the listener.
    view = (View) finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // Debounced, so a rapid second tap is dropped before goBack is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.goBack(clicked);
      }
    });
    // Optional lookups: these fields stay null when the layout lacks the ID.
    target.tvMid = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.tvRight = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_right, null), R.id.tv_right, "field 'tvRight'");
    // Required lookups: a missing ID fails the whole injection.
    target.rvMainBox = (BoxRv) finder.castView((View) finder.findRequiredView(source, R.id.rv_main_box, "field 'rvMainBox'"), R.id.rv_main_box, "field 'rvMainBox'");
    target.rlAction = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_action, "field 'rlAction'"), R.id.rl_action, "field 'rlAction'");
    target.tvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
    target.tvDelete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
  }

  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.rvMainBox = null;
    target.rlAction = null;
    target.tvCancel = null;
    target.tvDelete = null;
  }
}
