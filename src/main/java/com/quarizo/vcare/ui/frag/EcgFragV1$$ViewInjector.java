/*
 * Wires the ECG fragment's views from its layout into the fragment's fields and hooks a click
 * handler on iv_left. Each field is looked up by its resource id and, except line_bottom, cast to
 * its field's type. Every id except tv_mid and tv_right is required, so a missing view or one of
 * another class throws and stops inject at that point, leaving earlier fields already set. tv_mid
 * and tv_right are optional and may stay null. reset nulls every field that inject sets.
 */
package com.quarizo.vcare.ui.frag;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.LineChart;
import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.scrollview.ScrollViewExtend;
import com.quarizo.vcare.widget.slide.SlidingUpPanelLayout;
import com.quarizo.vcare.widget.wrap.MFButton;

/**
 * Generic over T so the same injector serves EcgFragV1 and any subclass of it.
 */
public class EcgFragV1$$ViewInjector<T extends EcgFragV1>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The lookup description names onRecordClick because this view also carries the click binding.
        View view = (View) finder.findRequiredView(source, R.id.iv_left, "method 'onRecordClick'");
        // The view found once serves both the field and the click listener, so the field and the
        // handler refer to the same view.
        target.ivLeft = ((ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'"));
        // The debouncing listener swallows repeated taps that arrive before the first click is
        // handled. Only the first tap calls onRecordClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the fragment through the final target captured at inject time; after reset
                // the listener on the view still holds that fragment.
                target.onRecordClick(v);
            }
        });
        // findOptionalView returns null when tv_mid is missing, and the cast passes null through,
        // so tvMid is simply left null.
        target.tvMid = ((TextView) finder.castView(
                (View) finder.findOptionalView(source, R.id.tv_mid, null),
                R.id.tv_mid, "field 'tvMid'"));
        // Same optional lookup as tv_mid, so code using tvRight has to allow for null.
        target.tvRight = ((TextView) finder.castView(
                (View) finder.findOptionalView(source, R.id.tv_right, null),
                R.id.tv_right, "field 'tvRight'"));
        // From here on every lookup is required; the description string names the field in the
        // exception message, for example 'field mChart' when chart1 is missing.
        target.mChart = ((LineChart) finder.castView((View) finder.findRequiredView(
                source, R.id.chart1, "field 'mChart'"), R.id.chart1, "field 'mChart'"));
        // tv_temp, tv_max and tv_outtime follow the same required pattern, each failing on its own
        // id and field name.
        target.tvTemp = ((TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_temp, "field 'tvTemp'"), R.id.tv_temp, "field 'tvTemp'"));
        target.tvMax = ((TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.tv_max, "field 'tvMax'"), R.id.tv_max, "field 'tvMax'"));
        target.tvOuttime = ((TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_outtime,
                        "field 'tvOuttime'"), R.id.tv_outtime, "field 'tvOuttime'"));
        // btn_main must be an MFButton or a subclass; a plain Button under that id fails the cast
        // here.
        target.btnMain = ((MFButton) finder.castView(
                (View) finder.findRequiredView(source, R.id.btn_main, "field 'btnMain'"),
                R.id.btn_main, "field 'btnMain'"));
        // ll_btn_share and ll_box_share are separate required ids; swapping them in the layout
        // would still pass, since both are LinearLayouts.
        target.llBtnShare = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_btn_share, "field 'llBtnShare'"),
                R.id.ll_btn_share, "field 'llBtnShare'"));
        target.llBoxShare = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_box_share, "field 'llBoxShare'"),
                R.id.ll_box_share, "field 'llBoxShare'"));
        target.tvShare = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'"),
                R.id.tv_share, "field 'tvShare'"));
        target.llDetail = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_detail, "field 'llDetail'"),
                R.id.ll_detail, "field 'llDetail'"));
        target.tvTime = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"),
                R.id.tv_time, "field 'tvTime'"));
        // iv_stop is cast to TextView, so the layout view under that id must be a TextView or a
        // subclass.
        target.ivStop = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_stop, "field 'ivStop'"),
                R.id.iv_stop, "field 'ivStop'"));
        target.rlStop = ((RelativeLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.rl_stop, "field 'rlStop'"),
                R.id.rl_stop, "field 'rlStop'"));
        target.tvWho = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_who, "field 'tvWho'"),
                R.id.tv_who, "field 'tvWho'"));
        target.tvDuration = ((TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_duration,
                        "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'"));
        target.llBase = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_base, "field 'llBase'"),
                R.id.ll_base, "field 'llBase'"));
        target.tvInterval = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_interval, "field 'tvInterval'"),
                R.id.tv_interval, "field 'tvInterval'"));
        // RangeBar comes from the com.appyvet.rangebar library; the view under rb_page must be
        // that class.
        target.rbPage = ((RangeBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.rb_page, "field 'rbPage'"),
                R.id.rb_page, "field 'rbPage'"));
        target.llAlert = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_alert, "field 'llAlert'"),
                R.id.ll_alert, "field 'llAlert'"));
        target.llResult = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_result, "field 'llResult'"),
                R.id.ll_result, "field 'llResult'"));
        target.tvEndTime = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'"),
                R.id.tv_end_time, "field 'tvEndTime'"));
        target.tvEndStr = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_end_str, "field 'tvEndStr'"),
                R.id.tv_end_str, "field 'tvEndStr'"));
        target.btnRepeat = ((MFButton) finder.castView(
                (View) finder.findRequiredView(source, R.id.btn_repeat, "field 'btnRepeat'"),
                R.id.btn_repeat, "field 'btnRepeat'"));
        // rv_sharer is bound as a plain RecyclerView; its adapter and layout manager are not set
        // here.
        target.rvSharer = ((RecyclerView) finder.castView(
                (View) finder.findRequiredView(source, R.id.rv_sharer, "field 'rvSharer'"),
                R.id.rv_sharer, "field 'rvSharer'"));
        target.tbNormal = ((RelativeLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.tb_normal, "field 'tbNormal'"),
                R.id.tb_normal, "field 'tbNormal'"));
        target.llBoxExtra = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_box_extra, "field 'llBoxExtra'"),
                R.id.ll_box_extra, "field 'llBoxExtra'"));
        target.llExtra = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_extra, "field 'llExtra'"),
                R.id.ll_extra, "field 'llExtra'"));
        // lineBottom is typed View, so no cast is needed; only the view's presence is enforced.
        target.lineBottom = ((View) finder.findRequiredView(source, R.id.line_bottom,
                "field 'lineBottom'"));
        target.vpExtra = ((ViewPager) finder.castView(
                (View) finder.findRequiredView(source, R.id.vp_extra, "field 'vpExtra'"),
                R.id.vp_extra, "field 'vpExtra'"));
        // psts_extra_rd and psts_extra_1 are bound as different classes, a RadioGroup and a
        // TabLayout, so each id must hold its own widget type.
        target.pstsExtraRd = ((RadioGroup) finder.castView(
                (View) finder.findRequiredView(source, R.id.psts_extra_rd, "field 'pstsExtraRd'"),
                R.id.psts_extra_rd, "field 'pstsExtraRd'"));
        target.pstsExtra1 = ((TabLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.psts_extra_1, "field 'pstsExtra1'"),
                R.id.psts_extra_1, "field 'pstsExtra1'"));
        target.ivExtra = ((ImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.iv_extra,
                        "field 'ivExtra'"), R.id.iv_extra, "field 'ivExtra'"));
        // iv_extra and iv_extra_0 are both ImageViews, so as with the share layouts a swap of
        // these two ids is not caught by the cast.
        target.ivExtra0 = ((ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.iv_extra_0, "field 'ivExtra0'"),
                R.id.iv_extra_0, "field 'ivExtra0'"));
        target.llDuration = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_duration, "field 'llDuration'"),
                R.id.ll_duration, "field 'llDuration'"));
        target.llHistory = ((LinearLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.ll_history, "field 'llHistory'"),
                R.id.ll_history, "field 'llHistory'"));
        target.tvHistory = ((TextView) finder.castView(
                (View) finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory'"),
                R.id.tv_history, "field 'tvHistory'"));
        // rl_alert_interval is a separate RelativeLayout from ll_alert above; each is looked up by
        // its own id.
        target.rlAlertInterval = ((RelativeLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.rl_alert_interval, "field 'rlAlertInterval'"),
                R.id.rl_alert_interval, "field 'rlAlertInterval'"));
        // sv_main and slide_main use the app's own ScrollViewExtend and SlidingUpPanelLayout
        // classes, and the casts check against those rather than framework bases.
        target.svMain = ((ScrollViewExtend) finder.castView(
                (View) finder.findRequiredView(source, R.id.sv_main, "field 'svMain'"),
                R.id.sv_main, "field 'svMain'"));
        // Last binding; a failure here leaves every earlier field set while slideMain stays
        // unassigned.
        target.slideMain = ((SlidingUpPanelLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.slide_main, "field 'slideMain'"),
                R.id.slide_main, "field 'slideMain'"));
    }

    @Override
    public void reset(T target) {
        // Nulls fields in the order inject set them; the views themselves and the iv_left click
        // listener are left untouched.
        target.ivLeft = null;
        // Cleared like the required fields even though inject may already have left them null.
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
        // After reset the fragment holds no view references from this injector until inject runs
        // again.
        target.slideMain = null;
    }
}
