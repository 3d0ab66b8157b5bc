/*
 * Binds each view field of a ReportHolder to the matching view inside its item layout, and clears
 * those fields again. ButterKnife.inject, called from the holder's constructor, runs inject with
 * the item view as the source. Each line looks an id up, casts the view to the field's declared
 * type and stores it. The quoted field name passed with each id only labels the error raised when
 * a view is absent or of the wrong type. reset undoes inject field by field, so both methods must
 * name the same fields.
 */
package com.quarizo.vcare.ui.adapter;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class ReportHolder$$ViewInjector<T extends com.quarizo.vcare.ui.adapter.ReportHolder> implements ButterKnife.Injector<T> {

  /**
   * All twenty-one lookups are required. If the item layout has no view with one of these ids,
   * binding stops with an error and the holder cannot be built. A field added to ReportHolder
   * therefore needs its id in that layout as well as a line here.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.tvDay = finder.castView(finder.findRequiredView(source, R.id.tv_day, "field 'tvDay'"), R.id.tv_day, "field 'tvDay'");
    target.tvMonth = finder.castView(finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'"), R.id.tv_month, "field 'tvMonth'");
    target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvShare = finder.castView(finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'"), R.id.tv_share, "field 'tvShare'");
    target.tvCata = finder.castView(finder.findRequiredView(source, R.id.tv_cata, "field 'tvCata'"), R.id.tv_cata, "field 'tvCata'");
    target.ivDuration = finder.castView(finder.findRequiredView(source, R.id.iv_duration, "field 'ivDuration'"), R.id.iv_duration, "field 'ivDuration'");
    target.tvDuration = finder.castView(finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
    target.tvDurationDetail = finder.castView(finder.findRequiredView(source, R.id.tv_duration_detail, "field 'tvDurationDetail'"), R.id.tv_duration_detail, "field 'tvDurationDetail'");
    target.ivDx = finder.castView(finder.findRequiredView(source, R.id.iv_dx, "field 'ivDx'"), R.id.iv_dx, "field 'ivDx'");
    target.tvDx = finder.castView(finder.findRequiredView(source, R.id.tv_dx, "field 'tvDx'"), R.id.tv_dx, "field 'tvDx'");
    target.tvDxDetail = finder.castView(finder.findRequiredView(source, R.id.tv_dx_detail, "field 'tvDxDetail'"), R.id.tv_dx_detail, "field 'tvDxDetail'");
    target.ivDdx = finder.castView(finder.findRequiredView(source, R.id.iv_ddx, "field 'ivDdx'"), R.id.iv_ddx, "field 'ivDdx'");
    target.tvDdx = finder.castView(finder.findRequiredView(source, R.id.tv_ddx, "field 'tvDdx'"), R.id.tv_ddx, "field 'tvDdx'");
    target.tvDdxDetail = finder.castView(finder.findRequiredView(source, R.id.tv_ddx_detail, "field 'tvDdxDetail'"), R.id.tv_ddx_detail, "field 'tvDdxDetail'");
    target.ivTip = finder.castView(finder.findRequiredView(source, R.id.iv_tip, "field 'ivTip'"), R.id.iv_tip, "field 'ivTip'");
    target.tvTip = finder.castView(finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'"), R.id.tv_tip, "field 'tvTip'");
    target.tvTipDetail = finder.castView(finder.findRequiredView(source, R.id.tv_tip_detail, "field 'tvTipDetail'"), R.id.tv_tip_detail, "field 'tvTipDetail'");
    // The four RelativeLayout fields are cast to RelativeLayout just as the text and image views
    // are cast to their own types. Each lookup is independent, so the order of these lines does
    // not matter.
    target.rlData = finder.castView(finder.findRequiredView(source, R.id.rl_data, "field 'rlData'"), R.id.rl_data, "field 'rlData'");
    target.rlCdx = finder.castView(finder.findRequiredView(source, R.id.rl_cdx, "field 'rlCdx'"), R.id.rl_cdx, "field 'rlCdx'");
    target.rlDdx = finder.castView(finder.findRequiredView(source, R.id.rl_ddx, "field 'rlDdx'"), R.id.rl_ddx, "field 'rlDdx'");
    target.rlTip = finder.castView(finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'"), R.id.rl_tip, "field 'rlTip'");
  }

  /**
   * Sets every field bound in inject back to null so the holder no longer holds the views. A field
   * added to inject but not here would keep its view.
   */
  @Override public void reset(T target) {
    target.tvDay = null;
    target.tvMonth = null;
    target.tvName = null;
    target.tvShare = null;
    target.tvCata = null;
    target.ivDuration = null;
    target.tvDuration = null;
    target.tvDurationDetail = null;
    target.ivDx = null;
    target.tvDx = null;
    target.tvDxDetail = null;
    target.ivDdx = null;
    target.tvDdx = null;
    target.tvDdxDetail = null;
    target.ivTip = null;
    target.tvTip = null;
    target.tvTipDetail = null;
    target.rlData = null;
    target.rlCdx = null;
    target.rlDdx = null;
    target.rlTip = null;
  }
}
