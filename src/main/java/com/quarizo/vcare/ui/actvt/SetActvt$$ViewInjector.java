/*
 * Binds the settings screen's views from source into a SetActvt's fields and wires the back arrow
 * to goBack; reset sets every bound field back to null.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class SetActvt$$ViewInjector<T extends SetActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_left is looked up as required even though the field is optional, because the goBack click
    // has to be attached to it.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener drops clicks that follow too closely after an earlier one, so
    // rapid taps reach goBack once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.goBack(v);
      }
    });
    // When tv_mid or iv_right is absent, findOptionalView yields null and the field is left null.
    target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.ivRight = finder.castView(finder.findOptionalView(source, R.id.iv_right, null), R.id.iv_right, "field 'ivRight'");
    target.tvAbout = finder.castView(finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'"), R.id.tv_about, "field 'tvAbout'");
    target.tvLibrary = finder.castView(finder.findRequiredView(source, R.id.tv_library, "field 'tvLibrary'"), R.id.tv_library, "field 'tvLibrary'");
    target.tvLogout = finder.castView(finder.findRequiredView(source, R.id.tv_logout, "field 'tvLogout'"), R.id.tv_logout, "field 'tvLogout'");
  }

  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.ivRight = null;
    target.tvAbout = null;
    target.tvLibrary = null;
    target.tvLogout = null;
  }
}
