/*
 * Binds the profile screen's views to the fields of a PrfActvt target and clears them again.
 * inject looks up each view by resource id through the ButterKnife Finder, casts it to the field's
 * type and stores it on the target. reset sets the same fields back to null. The back arrow is
 * wired here as well, so a click on iv_left reaches target.goBack through a debouncing listener.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

public class PrfActvt$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.PrfActvt> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // iv_left is fetched as a required view because its click binding needs a real view. The
    // description names the goBack method, so a missing view makes the lookup fail with a message
    // that points at the method binding.
    view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap reaches goBack once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.goBack(v);
        }
      });
    // tv_mid and tv_right are looked up as optional with no description. A layout that lacks them
    // leaves the field null instead of failing the whole injection.
    target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.tvRight = finder.castView(finder.findOptionalView(source, R.id.tv_right, null), R.id.tv_right, "field 'tvRight'");
    // Every remaining view is required. findRequiredView fails when the id is absent, and castView
    // fails when the view does not match the field's declared type, so the layout and the field
    // types in PrfActvt must agree.
    target.tvDevicecount = finder.castView(finder.findRequiredView(source, R.id.tv_devicecount, "field 'tvDevicecount'"), R.id.tv_devicecount, "field 'tvDevicecount'");
    target.rvDevice = finder.castView(finder.findRequiredView(source, R.id.rv_device, "field 'rvDevice'"), R.id.rv_device, "field 'rvDevice'");
    target.llBoxDvc = finder.castView(finder.findRequiredView(source, R.id.ll_box_dvc, "field 'llBoxDvc'"), R.id.ll_box_dvc, "field 'llBoxDvc'");
    target.rvReport = finder.castView(finder.findRequiredView(source, R.id.rv_report, "field 'rvReport'"), R.id.rv_report, "field 'rvReport'");
    target.rvSharer = finder.castView(finder.findRequiredView(source, R.id.rv_sharer, "field 'rvSharer'"), R.id.rv_sharer, "field 'rvSharer'");
    target.llDoc = finder.castView(finder.findRequiredView(source, R.id.ll_doc, "field 'llDoc'"), R.id.ll_doc, "field 'llDoc'");
    target.svMain = finder.castView(finder.findRequiredView(source, R.id.sv_main, "field 'svMain'"), R.id.sv_main, "field 'svMain'");
    target.ptrMain = finder.castView(finder.findRequiredView(source, R.id.ptr_main, "field 'ptrMain'"), R.id.ptr_main, "field 'ptrMain'");
    target.llReport = finder.castView(finder.findRequiredView(source, R.id.ll_report, "field 'llReport'"), R.id.ll_report, "field 'llReport'");
    target.llMore = finder.castView(finder.findRequiredView(source, R.id.ll_more, "field 'llMore'"), R.id.ll_more, "field 'llMore'");
    target.llSharer = finder.castView(finder.findRequiredView(source, R.id.ll_sharer, "field 'llSharer'"), R.id.ll_sharer, "field 'llSharer'");
    target.llDelete = finder.castView(finder.findRequiredView(source, R.id.ll_delete, "field 'llDelete'"), R.id.ll_delete, "field 'llDelete'");
    target.llDetail = finder.castView(finder.findRequiredView(source, R.id.ll_detail, "field 'llDetail'"), R.id.ll_detail, "field 'llDetail'");
    target.actionMore = finder.castView(finder.findRequiredView(source, R.id.action_more, "field 'actionMore'"), R.id.action_more, "field 'actionMore'");
    target.actionDetail = finder.castView(finder.findRequiredView(source, R.id.action_detail, "field 'actionDetail'"), R.id.action_detail, "field 'actionDetail'");
    target.actionDelete = finder.castView(finder.findRequiredView(source, R.id.action_delete, "field 'actionDelete'"), R.id.action_delete, "field 'actionDelete'");
  }

  /**
   * Nulling every injected field drops the target's references to the view hierarchy. The click
   * listener set on iv_left stays attached to the view itself.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.tvDevicecount = null;
    target.rvDevice = null;
    target.llBoxDvc = null;
    target.rvReport = null;
    target.rvSharer = null;
    target.llDoc = null;
    target.svMain = null;
    target.ptrMain = null;
    target.llReport = null;
    target.llMore = null;
    target.llSharer = null;
    target.llDelete = null;
    target.llDetail = null;
    target.actionMore = null;
    target.actionDetail = null;
    target.actionDelete = null;
  }
}
