/*
 * Binds and clears the title, brief and content text views of a TipHolder. Each id is required, so
 * a tip layout lacking one makes binding fail with an error naming that field.
 */
package com.quarizo.vcare.ui.adapter;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class TipHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.TipHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvBrief = finder.castView(finder.findRequiredView(source, R.id.tv_brief, "field 'tvBrief'"), R.id.tv_brief, "field 'tvBrief'");
    target.tvContent = finder.castView(finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'"), R.id.tv_content, "field 'tvContent'");
  }

  /**
   * Nulls the same three fields that inject sets.
   */
  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvBrief = null;
    target.tvContent = null;
  }
}
