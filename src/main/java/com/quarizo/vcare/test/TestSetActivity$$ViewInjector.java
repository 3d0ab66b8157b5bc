/*
 * Binds the views of a TestSetActivity. inject looks up each of seven required views by id in
 * source, casts it to the type of the matching field and stores it on target, and reset sets the
 * same seven fields back to null. The description string passed with each lookup names the field,
 * so a missing or wrongly typed view can be reported by field name. inject must run before the
 * activity touches any of these fields.
 */
package com.quarizo.vcare.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class TestSetActivity$$ViewInjector<T extends TestSetActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup, so each cast has to follow its own find before the next
    // find overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.ll_top, "field 'llTop'");
    target.llTop = finder.castView(view, R.id.ll_top, "field 'llTop'");
    view = finder.findRequiredView(source, R.id.rv_domain, "field 'rvDomain'");
    target.rvDomain = finder.castView(view, R.id.rv_domain, "field 'rvDomain'");
    view = finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'");
    target.ptrMain = finder.castView(view, R.id.ptr_main, "field 'ptrMain'");
    view = finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
    target.llAll = finder.castView(view, R.id.ll_all, "field 'llAll'");
    view = finder.findRequiredView(source, R.id.tv_nowdomain, "field 'tvNowdomain'");
    target.tvNowdomain = finder.castView(view, R.id.tv_nowdomain, "field 'tvNowdomain'");
    view = finder.findRequiredView(source, R.id.tv_nowserver, "field 'tvNowserver'");
    target.tvNowserver = finder.castView(view, R.id.tv_nowserver, "field 'tvNowserver'");
    view = finder.findRequiredView(source, R.id.tv_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.tv_info, "field 'tvInfo'");
  }

  /**
   * Clears exactly the fields inject set, one for one, so the activity holds no view references
   * after a reset.
   */
  @Override public void reset(T target) {
    target.llTop = null;
    target.rvDomain = null;
    target.ptrMain = null;
    target.llAll = null;
    target.tvNowdomain = null;
    target.tvNowserver = null;
    target.tvInfo = null;
  }
}
