/*
 * Binds TestActivity's tvMain field to the view with id tv_main when ButterKnife injects the
 * activity, and clears it on reset.
 */
package com.quarizo.vcare.test;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class TestActivity$$ViewInjector<T extends TestActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails when the layout lacks tv_main; the description names the field in that error.
    view = finder.findRequiredView(source, R.id.tv_main, "field 'tvMain'");
    target.tvMain = finder.castView(view, R.id.tv_main, "field 'tvMain'");
  }

  @Override public void reset(T target) {
    target.tvMain = null;
  }
}
