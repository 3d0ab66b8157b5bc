/*
 * Fills a SharerHolder's name and cancel views from its item view. Both ids are required, so a
 * missing or mistyped view makes inject fail, while reset clears the two fields.
 */
package com.quarizo.vcare.ui.actvt;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class PrfActvt$SharerHolder$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.PrfActvt.SharerHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvCancel = finder.castView(finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"), R.id.tv_cancel, "field 'tvCancel'");
  }

  @Override public void reset(T target) {
    target.tvName = null;
    target.tvCancel = null;
  }
}
