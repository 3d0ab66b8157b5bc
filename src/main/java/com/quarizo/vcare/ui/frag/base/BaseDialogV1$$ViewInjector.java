/*
 * Binds and clears the four optional views of BaseDialogV1 for ButterKnife: inject looks each id
 * up in the inflated view and casts the title and button views to TextView, and reset nulls every
 * field.
 */
package com.quarizo.vcare.ui.frag.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class BaseDialogV1$$ViewInjector<T extends BaseDialogV1> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvCancel = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_dialog_negative, null), R.id.tv_dialog_negative, "field 'tvCancel'");
    target.tvOk = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_dialog_positive, null), R.id.tv_dialog_positive, "field 'tvOk'");
    target.tvTitle = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_dialog_title, null), R.id.tv_dialog_title, "field 'tvTitle'");
    // An optional lookup leaves the field null when the layout lacks that id, instead of throwing.
    target.vLine = (View) finder.findOptionalView(source, R.id.v_dialog_line, null);
  }

  @Override public void reset(T target) {
    target.tvCancel = null;
    target.tvOk = null;
    target.tvTitle = null;
    target.vLine = null;
  }
}
