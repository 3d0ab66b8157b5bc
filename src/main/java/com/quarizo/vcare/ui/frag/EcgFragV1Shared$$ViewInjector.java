/*
 * Fills the fragment's view fields from the views found by id in a source, which is a view or an
 * activity, through a ButterKnife Finder, and `reset` empties them again. `inject` looks each id
 * up with the Finder and then casts the found view to the field's declared type with `castView`.
 * `reset` nulls the same nineteen fields that `inject` sets, so the two methods must stay in step
 * when fields are added or removed.
 */
package com.quarizo.vcare.ui.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.LineChart;
import com.quarizo.vcare.R;

public class EcgFragV1Shared$$ViewInjector<T extends com.quarizo.vcare.ui.frag.EcgFragV1Shared> implements butterknife.ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three title-bar views are looked up with `findOptionalView`. A layout without these ids
    // leaves the fields null instead of stopping the binding.
    view = finder.findOptionalView(source, R.id.iv_left, null);
    target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    view = finder.findOptionalView(source, R.id.tv_mid, null);
    target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
    view = finder.findOptionalView(source, R.id.tv_right, null);
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // Every view from here on is required. A missing id makes `findRequiredView` throw, and the
    // field description passed in names the field in the error.
    view = finder.findRequiredView(source, R.id.chart1, "field 'mChart'");
    target.mChart = finder.castView(view, R.id.chart1, "field 'mChart'");
    view = finder.findRequiredView(source, R.id.tv_temp, "field 'tvTemp'");
    target.tvTemp = finder.castView(view, R.id.tv_temp, "field 'tvTemp'");
    view = finder.findRequiredView(source, R.id.tv_max, "field 'tvMax'");
    target.tvMax = finder.castView(view, R.id.tv_max, "field 'tvMax'");
    view = finder.findRequiredView(source, R.id.tv_outtime, "field 'tvOuttime'");
    target.tvOuttime = finder.castView(view, R.id.tv_outtime, "field 'tvOuttime'");
    view = finder.findRequiredView(source, R.id.ll_detail, "field 'llDetail'");
    target.llDetail = finder.castView(view, R.id.ll_detail, "field 'llDetail'");
    view = finder.findRequiredView(source, R.id.ll_result, "field 'llResult'");
    target.llResult = finder.castView(view, R.id.ll_result, "field 'llResult'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.rl_stop, "field 'rlStop'");
    target.rlStop = finder.castView(view, R.id.rl_stop, "field 'rlStop'");
    view = finder.findRequiredView(source, R.id.tv_who, "field 'tvWho'");
    target.tvWho = finder.castView(view, R.id.tv_who, "field 'tvWho'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view = finder.findRequiredView(source, R.id.ll_base, "field 'llBase'");
    target.llBase = finder.castView(view, R.id.ll_base, "field 'llBase'");
    view = finder.findRequiredView(source, R.id.rv_sharer, "field 'rvSharer'");
    target.rvSharer = finder.castView(view, R.id.rv_sharer, "field 'rvSharer'");
    view = finder.findRequiredView(source, R.id.tb_normal, "field 'tbNormal'");
    target.tbNormal = finder.castView(view, R.id.tb_normal, "field 'tbNormal'");
    view = finder.findRequiredView(source, R.id.ll_duration, "field 'llDuration'");
    target.llDuration = finder.castView(view, R.id.ll_duration, "field 'llDuration'");
    view = finder.findRequiredView(source, R.id.rb_page, "field 'rbPage'");
    target.rbPage = finder.castView(view, R.id.rb_page, "field 'rbPage'");
  }

  /**
   * Clears every reference that `inject` set, so the fragment no longer holds its views after they
   * are released. The field list must match `inject` one for one.
   */
  @Override public void reset(T target) {
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.mChart = null;
    target.tvTemp = null;
    target.tvMax = null;
    target.tvOuttime = null;
    target.llDetail = null;
    target.llResult = null;
    target.tvEndTime = null;
    target.tvTime = null;
    target.rlStop = null;
    target.tvWho = null;
    target.tvDuration = null;
    target.llBase = null;
    target.rvSharer = null;
    target.tbNormal = null;
    target.llDuration = null;
    target.rbPage = null;
  }
}
