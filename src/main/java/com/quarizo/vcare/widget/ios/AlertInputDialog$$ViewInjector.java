/*
 * Binds the views of an inflated AlertInputDialog layout to that dialog's fields and clears them
 * again. inject finds five views by id in the given source through the Finder, casts each one to
 * its field type and stores it on the target. reset sets the same five fields back to null, so the
 * two methods must cover the same fields.
 */
package com.quarizo.vcare.widget.ios;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class AlertInputDialog$$ViewInjector<T extends AlertInputDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name only labels that
    // error.
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.rg_alert, "field 'rgAlert'");
    target.rgAlert = finder.castView(view, R.id.rg_alert, "field 'rgAlert'");
    view = finder.findRequiredView(source, R.id.tv_alert, "field 'tvAlert'");
    target.tvAlert = finder.castView(view, R.id.tv_alert, "field 'tvAlert'");
  }

  @Override public void reset(T target) {
    target.llContainer = null;
    target.etPhone = null;
    target.tvTip = null;
    target.rgAlert = null;
    target.tvAlert = null;
  }
}
