/*
 * Binds each view field of RcdFragV1Other to the view with the matching id under a source, hooks
 * the back button, and undoes the field binding in reset. inject looks up each view through the
 * Finder, casts it to the field's declared type and stores it on the target. Required lookups (all
 * but tv_mid and tv_right) make injection fail when the id is missing, while the two optional ones
 * may leave their field null. reset sets every field that inject writes back to null, so the
 * target drops its references to the old view tree.
 */
package com.quarizo.vcare.ui.frag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.appyvet.rangebar.RangeBar;
import com.github.mikephil.charting.charts.BarChart;
import com.quarizo.vcare.R;

/**
 * The type bound lets one injector serve RcdFragV1Other and any subclass, with every field access
 * checked against that class.
 */
public class RcdFragV1Other$$ViewInjector<T extends
        com .quarizo.vcare.ui.frag.RcdFragV1Other> implements ButterKnife.Injector<T> {

    /**
     * Each field goes through the same find-then-cast step. The description strings only appear in
     * error messages for a missing or wrongly typed view.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is stored in its field before the next
        // lookup overwrites the local.
        View view;
        view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
        target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        // The debounced listener drops clicks that arrive in quick succession, so a double tap on
        // the back arrow calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick(p0);
            }
        });
        // A null description marks an optional view: if tv_mid is absent, the field is set to null
        // instead of injection failing, so code using tvMid meets null in that layout.
        view = finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = finder.findOptionalView(source, R.id.tv_right, null);
        target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
        // From here on every view is required; the layout must contain each id below or injection
        // stops with an error naming the field.
        view = finder.findRequiredView(source, R.id.chart1,
                "field 'mChart'");
        target.mChart = finder.castView(view, R.id.chart1, "field 'mChart'");
        view = finder.findRequiredView(source, R.id.tv_temp,
                "field 'tvTemp'");
        target.tvTemp = finder.castView(view, R.id.tv_temp, "field 'tvTemp'");
        view = finder.findRequiredView(source, R.id.tv_max,
                "field 'tvMax'");
        target.tvMax = finder.castView(view, R.id.tv_max, "field 'tvMax'");
        view = finder.findRequiredView(source, R.id.tv_outtime,
                "field 'tvOuttime'");
        target.tvOuttime = finder.castView(view, R.id.tv_outtime, "field 'tvOuttime'");
        view = finder.findRequiredView(source, R.id.ll_detail,
                "field 'llDetail'");
        target.llDetail = finder.castView(view, R.id.ll_detail, "field 'llDetail'");
        view = finder.findRequiredView(source, R.id.ll_result,
                "field 'llResult'");
        target.llResult = finder.castView(view, R.id.ll_result, "field 'llResult'");
        view = finder.findRequiredView(source, R.id.tv_end_time,
                "field 'tvEndTime'");
        target.tvEndTime = finder.castView(view, R.id.tv_end_time, "field 'tvEndTime'");
        view = finder.findRequiredView(source, R.id.tv_time,
                "field 'tvTime'");
        target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
        view = finder.findRequiredView(source, R.id.rl_stop,
                "field 'rlStop'");
        target.rlStop = finder.castView(view, R.id.rl_stop, "field 'rlStop'");
        view = finder.findRequiredView(source, R.id.tv_who,
                "field 'tvWho'");
        target.tvWho = finder.castView(view, R.id.tv_who, "field 'tvWho'");
        view = finder.findRequiredView(source, R.id.tv_duration,
                "field 'tvDuration'");
        target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
        view = finder.findRequiredView(source, R.id.ll_base,
                "field 'llBase'");
        target.llBase = finder.castView(view, R.id.ll_base, "field 'llBase'");
        view = finder.findRequiredView(source, R.id.rv_sharer,
                "field 'rvSharer'");
        target.rvSharer = finder.castView(view, R.id.rv_sharer, "field 'rvSharer'");
        view = finder.findRequiredView(source, R.id.tb_normal,
                "field 'tbNormal'");
        target.tbNormal = finder.castView(view, R.id.tb_normal, "field 'tbNormal'");
        view = finder.findRequiredView(source, R.id.ll_duration,
                "field 'llDuration'");
        target.llDuration = finder.castView(view, R.id.ll_duration, "field 'llDuration'");
        // castView converts the view to the field's type, here RangeBar, so rb_page in the layout
        // must be that widget or a subclass of it.
        view = finder.findRequiredView(source, R.id.rb_page,
                "field 'rbPage'");
        target.rbPage = finder.castView(view, R.id.rb_page, "field 'rbPage'");
        view = finder.findRequiredView(source, R.id.ll_limit,
                "field 'llLimit'");
        target.llLimit = finder.castView(view, R.id.ll_limit, "field 'llLimit'");
        view = finder.findRequiredView(source, R.id.ll_grid,
                "field 'llGrid'");
        target.llGrid = finder.castView(view, R.id.ll_grid, "field 'llGrid'");
        view = finder.findRequiredView(source, R.id.fl_limit,
                "field 'flLimit'");
        target.flLimit = finder.castView(view, R.id.fl_limit, "field 'flLimit'");
        view = finder.findRequiredView(source, R.id.tv_limit_max,
                "field 'tvLimitMax'");
        target.tvLimitMax = finder.castView(view, R.id.tv_limit_max, "field 'tvLimitMax'");
        view = finder.findRequiredView(source, R.id.tv_limit_min,
                "field 'tvLimitMin'");
        target.tvLimitMin = finder.castView(view, R.id.tv_limit_min, "field 'tvLimitMin'");
    }

    /**
     * Clears the fields in the same order inject set them. The click listener stays on the iv_left
     * view; only the target's reference to it is dropped.
     */
    @Override
    public void reset(T target) {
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
        target.llLimit = null;
        target.llGrid = null;
        target.flLimit = null;
        target.tvLimitMax = null;
        target.tvLimitMin = null;
    }

}
