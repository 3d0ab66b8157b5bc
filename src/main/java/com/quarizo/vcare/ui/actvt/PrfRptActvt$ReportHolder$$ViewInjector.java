/*
 * Fills every view field of a PrfRptActvt.ReportHolder from its row view, using the same ids and
 * widget types as the MyHolder injector, so one row layout satisfies both. ReportHolder calls
 * ButterKnife.inject right after super in its constructor, so the fields are ready once
 * construction returns; reset clears them.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class PrfRptActvt$ReportHolder$$ViewInjector<T extends PrfRptActvt.ReportHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // cb_report must exist and be a CheckBox; otherwise findRequiredView or castView throws and
    // names mSolvedCheckBox in the message.
    view = finder.findRequiredView(source, R.id.cb_report, "field 'mSolvedCheckBox'");
    target.mSolvedCheckBox = finder.castView(view, R.id.cb_report, "field 'mSolvedCheckBox'");
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tvDay'");
    target.tvDay = finder.castView(view, R.id.tv_day, "field 'tvDay'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'");
    target.tvMonth = finder.castView(view, R.id.tv_month, "field 'tvMonth'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'");
    target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.tv_cata, "field 'tvCata'");
    target.tvCata = finder.castView(view, R.id.tv_cata, "field 'tvCata'");
    // Each section contributes an icon, a title and a detail text, all required, so the row layout
    // must contain every one of them even when a section has nothing to show.
    view = finder.findRequiredView(source, R.id.iv_duration, "field 'ivDuration'");
    target.ivDuration = finder.castView(view, R.id.iv_duration, "field 'ivDuration'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.tv_duration_detail, "field 'tvDurationDetail'");
    target.tvDurationDetail = finder.castView(view, R.id.tv_duration_detail, "field 'tvDurationDetail'");
    view = finder.findRequiredView(source, R.id.iv_dx, "field 'ivDx'");
    target.ivDx = finder.castView(view, R.id.iv_dx, "field 'ivDx'");
    view = finder.findRequiredView(source, R.id.tv_dx, "field 'tvDx'");
    target.tvDx = finder.castView(view, R.id.tv_dx, "field 'tvDx'");
    view = finder.findRequiredView(source, R.id.tv_dx_detail, "field 'tvDxDetail'");
    target.tvDxDetail = finder.castView(view, R.id.tv_dx_detail, "field 'tvDxDetail'");
    view = finder.findRequiredView(source, R.id.iv_ddx, "field 'ivDdx'");
    target.ivDdx = finder.castView(view, R.id.iv_ddx, "field 'ivDdx'");
    view = finder.findRequiredView(source, R.id.tv_ddx, "field 'tvDdx'");
    target.tvDdx = finder.castView(view, R.id.tv_ddx, "field 'tvDdx'");
    view = finder.findRequiredView(source, R.id.tv_ddx_detail, "field 'tvDdxDetail'");
    target.tvDdxDetail = finder.castView(view, R.id.tv_ddx_detail, "field 'tvDdxDetail'");
    view = finder.findRequiredView(source, R.id.iv_tip, "field 'ivTip'");
    target.ivTip = finder.castView(view, R.id.iv_tip, "field 'ivTip'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_tip_detail, "field 'tvTipDetail'");
    target.tvTipDetail = finder.castView(view, R.id.tv_tip_detail, "field 'tvTipDetail'");
    // The four section containers are required as RelativeLayouts; unlike MyHolder, ReportHolder
    // attaches no click handling to them itself.
    view = finder.findRequiredView(source, R.id.rl_data, "field 'rlData'");
    target.rlData = finder.castView(view, R.id.rl_data, "field 'rlData'");
    view = finder.findRequiredView(source, R.id.rl_cdx, "field 'rlCdx'");
    target.rlCdx = finder.castView(view, R.id.rl_cdx, "field 'rlCdx'");
    view = finder.findRequiredView(source, R.id.rl_ddx, "field 'rlDdx'");
    target.rlDdx = finder.castView(view, R.id.rl_ddx, "field 'rlDdx'");
    view = finder.findRequiredView(source, R.id.rl_tip, "field 'rlTip'");
    target.rlTip = finder.castView(view, R.id.rl_tip, "field 'rlTip'");
  }

  /**
   * Clears each field inject assigned, in the same order, so the holder releases its views.
   */
  @Override public void reset(T target) {
    target.mSolvedCheckBox = null;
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
