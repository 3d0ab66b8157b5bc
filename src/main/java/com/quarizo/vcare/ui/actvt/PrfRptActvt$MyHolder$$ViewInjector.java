/*
 * Fills every view field of a PrfRptActvt.MyHolder from its row view: the selection checkbox, date
 * and label texts, and the icon, title and detail views of each report section with their
 * clickable containers. It runs from the holder's constructor through ButterKnife.inject, after
 * the selector backgrounds and row click listener are set, and onClick and onBindViewHolder depend
 * on the fields it assigns; reset clears the same fields.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;

public class PrfRptActvt$MyHolder$$ViewInjector<T extends PrfRptActvt.MyHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: if the row layout lacks an id, findRequiredView throws and names
    // the field, and castView fails when the view is not the field's widget type, so
    // item_report_multi must hold all of them with matching types.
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
    // Sections come as icon, title and detail views; onBindViewHolder sets each icon and detail
    // text and the duration title, leaving the dx, ddx and tip titles as the layout defines them.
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
    // These four containers are the click targets the adapter re-registers on every bind; in
    // selection mode their taps are forwarded to the row view so they toggle the row.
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
   * Nulls every reference inject set, in the same order, so the holder no longer keeps its row's
   * views.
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
