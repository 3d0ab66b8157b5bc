/*
 * Fills a DeviceHolder's two fields from its item view, requiring tv_device and iv_device to exist
 * with matching types, and nulls both again on reset.
 */
package com.quarizo.vcare.ui.actvt;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class PrfActvt$DeviceHolder$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.PrfActvt.DeviceHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvDevice = finder.castView(finder.findRequiredView(source, R.id.tv_device, "field 'tvDevice'"), R.id.tv_device, "field 'tvDevice'");
    target.ivDevice = finder.castView(finder.findRequiredView(source, R.id.iv_device, "field 'ivDevice'"), R.id.iv_device, "field 'ivDevice'");
  }

  @Override public void reset(T target) {
    target.tvDevice = null;
    target.ivDevice = null;
  }
}
