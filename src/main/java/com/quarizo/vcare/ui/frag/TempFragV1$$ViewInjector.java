/*
 * Binds the views of TempFragV1's layout to the fragment's fields, wires its back button, and
 * later clears those fields. inject looks up each id under source through the Finder, casts the
 * view to the field's declared type and stores it on target. reset sets every one of those same
 * fields back to null. inject must run after the layout holding these ids exists. Any field added
 * to the fragment needs a matching line in both methods so the two stay in step.
 */
package com.quarizo.vcare.ui.frag;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.BarChart;
import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.scrollview.ScrollViewExtend;
import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;
import com.quarizo.vcare.widget.wrap.MFButton;

/**
 * Typed on T extends TempFragV1, so the same injector serves TempFragV1 and its subclasses. Each
 * assignment writes straight into fields of target, so those fields cannot be private.
 */
public class TempFragV1$$ViewInjector<T extends TempFragV1> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with an error naming the field when R.id.ll_limit is absent, and
    // castView fails the same way when the view found is not a FrameLayout. A layout edit that
    // drops or retypes a view therefore surfaces here rather than as a later null dereference.
    target.llLimit = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_limit, "field 'llLimit'"), R.id.ll_limit, "field 'llLimit'");
    target.llGrid = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_grid, "field 'llGrid'"), R.id.ll_grid, "field 'llGrid'");
    target.flLimit = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.fl_limit, "field 'flLimit'"), R.id.fl_limit, "field 'flLimit'");
    target.tvLimitMax = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_limit_max, "field 'tvLimitMax'"), R.id.tv_limit_max, "field 'tvLimitMax'");
    target.tvLimitMin = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_limit_min, "field 'tvLimitMin'"), R.id.tv_limit_min, "field 'tvLimitMin'");
    // The back view is looked up once and kept in view, so the same instance is both stored as
    // ivLeft and given the click listener. The description passed here names a method while the
    // cast below names the field, so a missing id and a wrong type report different text.
    View view = (View) finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
    target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap on
    // the back view runs doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the tapped view to the fragment's onBackClick, which owns whatever the back
        // action does.
        target.onBackClick(p0);
      }
    });
    // tv_mid and tv_right are looked up with findOptionalView, so a layout without them leaves
    // tvMid and tvRight null instead of failing. Fragment code that touches these two fields has
    // to allow for null.
    target.tvMid = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
    target.tvRight = (TextView) finder.castView((View) finder.findOptionalView(source, R.id.tv_right, null), R.id.tv_right, "field 'tvRight'");
    // mChart is bound to R.id.chart1, an id whose name differs from the field, so renaming either
    // side means checking the other.
    target.mChart = (BarChart) finder.castView((View) finder.findRequiredView(source, R.id.chart1, "field 'mChart'"), R.id.chart1, "field 'mChart'");
    target.tvTemp = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_temp, "field 'tvTemp'"), R.id.tv_temp, "field 'tvTemp'");
    target.tvMax = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_max, "field 'tvMax'"), R.id.tv_max, "field 'tvMax'");
    target.tvOuttime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_outtime, "field 'tvOuttime'"), R.id.tv_outtime, "field 'tvOuttime'");
    // btnMain, and btnRepeat below, are cast to the app's MFButton, so their layout entries must
    // use that widget type or a subclass, or castView fails.
    target.btnMain = (MFButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'"), R.id.btn_main, "field 'btnMain'");
    target.llBtnShare = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_btn_share, "field 'llBtnShare'"), R.id.ll_btn_share, "field 'llBtnShare'");
    target.llBoxShare = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_box_share, "field 'llBoxShare'"), R.id.ll_box_share, "field 'llBoxShare'");
    target.tvShare = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'"), R.id.tv_share, "field 'tvShare'");
    target.llDetail = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_detail, "field 'llDetail'"), R.id.ll_detail, "field 'llDetail'");
    target.tvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
    // ivStop is declared as TextView, so the view with id iv_stop must be a TextView or castView
    // fails.
    target.ivStop = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.iv_stop, "field 'ivStop'"), R.id.iv_stop, "field 'ivStop'");
    target.rlStop = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_stop, "field 'rlStop'"), R.id.rl_stop, "field 'rlStop'");
    target.tvWho = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_who, "field 'tvWho'"), R.id.tv_who, "field 'tvWho'");
    target.tvDuration = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
    target.llBase = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_base, "field 'llBase'"), R.id.ll_base, "field 'llBase'");
    target.tvInterval = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_interval, "field 'tvInterval'"), R.id.tv_interval, "field 'tvInterval'");
    // rbPage is a RangeBar from the com.appyvet.rangebar library, and the layout entry for rb_page
    // must be that class or a subclass.
    target.rbPage = (RangeBar) finder.castView((View) finder.findRequiredView(source, R.id.rb_page, "field 'rbPage'"), R.id.rb_page, "field 'rbPage'");
    target.llAlert = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_alert, "field 'llAlert'"), R.id.ll_alert, "field 'llAlert'");
    target.llResult = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_result, "field 'llResult'"), R.id.ll_result, "field 'llResult'");
    target.tvEndTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'"), R.id.tv_end_time, "field 'tvEndTime'");
    target.tvEndStr = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_end_str, "field 'tvEndStr'"), R.id.tv_end_str, "field 'tvEndStr'");
    target.btnRepeat = (MFButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_repeat, "field 'btnRepeat'"), R.id.btn_repeat, "field 'btnRepeat'");
    target.rvSharer = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.rv_sharer, "field 'rvSharer'"), R.id.rv_sharer, "field 'rvSharer'");
    target.tbNormal = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.tb_normal, "field 'tbNormal'"), R.id.tb_normal, "field 'tbNormal'");
    target.llBoxExtra = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_box_extra, "field 'llBoxExtra'"), R.id.ll_box_extra, "field 'llBoxExtra'");
    target.llExtra = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_extra, "field 'llExtra'"), R.id.ll_extra, "field 'llExtra'");
    // lineBottom is declared as plain View, so it needs no castView step and any view type found
    // under line_bottom is accepted.
    target.lineBottom = (View) finder.findRequiredView(source, R.id.line_bottom, "field 'lineBottom'");
    target.vpExtra = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.vp_extra, "field 'vpExtra'"), R.id.vp_extra, "field 'vpExtra'");
    // pstsExtraRd and pstsExtra1 expect different widget types, a RadioGroup and a design-library
    // TabLayout, so each id must keep its own matching widget in the layout.
    target.pstsExtraRd = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.psts_extra_rd, "field 'pstsExtraRd'"), R.id.psts_extra_rd, "field 'pstsExtraRd'");
    target.pstsExtra1 = (TabLayout) finder.castView((View) finder.findRequiredView(source, R.id.psts_extra_1, "field 'pstsExtra1'"), R.id.psts_extra_1, "field 'pstsExtra1'");
    target.ivExtra = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_extra, "field 'ivExtra'"), R.id.iv_extra, "field 'ivExtra'");
    target.ivExtra0 = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_extra_0, "field 'ivExtra0'"), R.id.iv_extra_0, "field 'ivExtra0'");
    target.llDuration = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_duration, "field 'llDuration'"), R.id.ll_duration, "field 'llDuration'");
    target.llHistory = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_history, "field 'llHistory'"), R.id.ll_history, "field 'llHistory'");
    target.tvHistory = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory'"), R.id.tv_history, "field 'tvHistory'");
    target.rlAlertInterval = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_alert_interval, "field 'rlAlertInterval'"), R.id.rl_alert_interval, "field 'rlAlertInterval'");
    // svMain and slideMain expect the app's own ScrollViewExtend and SlidingUpPanelLayout, and the
    // layout must declare exactly these classes or subclasses for the casts to pass.
    target.svMain = (ScrollViewExtend) finder.castView((View) finder.findRequiredView(source, R.id.sv_main, "field 'svMain'"), R.id.sv_main, "field 'svMain'");
    target.slideMain = (SlidingUpPanelLayout) finder.castView((View) finder.findRequiredView(source, R.id.slide_main, "field 'slideMain'"), R.id.slide_main, "field 'slideMain'");
  }

  @Override
  public void reset(T target) {
    // Nulls every field that inject set, including the optional tvMid and tvRight, so target keeps
    // no references to views of a discarded layout. It does not remove the click listener set on
    // the back view.
    target.llLimit = null;
    target.llGrid = null;
    target.flLimit = null;
    target.tvLimitMax = null;
    target.tvLimitMin = null;
    target.ivLeft = null;
    target.tvMid = null;
    target.tvRight = null;
    target.mChart = null;
    target.tvTemp = null;
    target.tvMax = null;
    target.tvOuttime = null;
    target.btnMain = null;
    target.llBtnShare = null;
    target.llBoxShare = null;
    target.tvShare = null;
    target.llDetail = null;
    target.tvTime = null;
    target.ivStop = null;
    target.rlStop = null;
    target.tvWho = null;
    target.tvDuration = null;
    target.llBase = null;
    target.tvInterval = null;
    target.rbPage = null;
    target.llAlert = null;
    target.llResult = null;
    target.tvEndTime = null;
    target.tvEndStr = null;
    target.btnRepeat = null;
    target.rvSharer = null;
    target.tbNormal = null;
    target.llBoxExtra = null;
    target.llExtra = null;
    target.lineBottom = null;
    target.vpExtra = null;
    target.pstsExtraRd = null;
    target.pstsExtra1 = null;
    target.ivExtra = null;
    target.ivExtra0 = null;
    target.llDuration = null;
    target.llHistory = null;
    target.tvHistory = null;
    target.rlAlertInterval = null;
    target.svMain = null;
    target.slideMain = null;
  }
}
