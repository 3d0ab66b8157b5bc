/*
 * Binds the state view and the view pager of PrfFragV1 for ButterKnife; both are required, so
 * inject throws if the layout lacks either id or holds another type there, and reset clears both
 * fields.
 */
package com.quarizo.vcare.ui.frag.base;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.kennyc.view.MultiStateView;
import com.quarizo.vcare.R;

public class PrfFragV1$$ViewInjector<T extends PrfFragV1> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.msvMain = (MultiStateView) finder.castView((View) finder.findRequiredView(source, R.id.msv_main, "field 'msvMain'"), R.id.msv_main, "field 'msvMain'");
    target.mVpMain = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_main, "field 'mVpMain'"), R.id.vp_main, "field 'mVpMain'");
  }

  @Override public void reset(T target) {
    target.msvMain = null;
    target.mVpMain = null;
  }
}
