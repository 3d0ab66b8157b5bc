/*
 * Butter Knife injector for DvcConfigHolder that looks up the title text view and the switch by id
 * and later clears them.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DvcConfigHolder$$ViewInjector<T extends DvcConfigHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup fails at once if its id is missing, and the cast has to match the field's type
   * (TextView, SwitchButton).
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
    target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
    view = finder.findRequiredView(source, R.id.sb_main, "field 'sbMain'");
    target.sbMain = finder.castView(view, R.id.sb_main, "field 'sbMain'");
  }

  /**
   * Nulls both view references.
   */
  @Override public void reset(T target) {
    target.tvMain = null;
    target.sbMain = null;
  }
}
