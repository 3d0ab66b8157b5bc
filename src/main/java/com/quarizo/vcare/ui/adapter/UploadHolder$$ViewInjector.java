/*
 * Looks up the title and size text views of an UploadHolder in its item view and casts each to
 * TextView, failing with an error naming the field if one is absent. reset sets both back to null.
 */
package com.quarizo.vcare.ui.adapter;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class UploadHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.UploadHolder> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    target.tvSize = finder.castView(finder.findRequiredView(source, R.id.tv_size, "field 'tvSize'"), R.id.tv_size, "field 'tvSize'");
  }

  @Override public void reset(T target) {
    target.tvTitle = null;
    target.tvSize = null;
  }
}
