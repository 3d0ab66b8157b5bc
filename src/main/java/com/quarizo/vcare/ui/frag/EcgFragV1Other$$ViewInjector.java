/*
 * Connects EcgFragV1Other to the views of its inflated layout. inject looks up each view id in
 * source through the ButterKnife Finder, casts the view to the type of the matching fragment field
 * and stores it there. reset later sets every one of those fields back to null. The iv_left view
 * also gets a debounced click listener that forwards to the fragment's goBack, which is the same
 * path onDealBack triggers with performClick. inject must run before the fragment touches any of
 * these fields, because they stay null until then.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

/**
 * The type parameter lets the same injector fill an EcgFragV1Other or any subclass of it.
 */
public class EcgFragV1Other$$ViewInjector<T extends EcgFragV1Other> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // iv_left is fetched as a required view because both a field and the goBack click binding
        // depend on it. If the view is missing, the Finder fails with the quoted description in
        // its message.
        view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
        target.ivLeft = finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
        // handled, so a quick double tap calls goBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
                View p0
            ) {
            target.goBack(p0);
          }
        });
        // tv_mid and tv_right go through findOptionalView, so a layout without them leaves these
        // fields null instead of failing the whole injection.
        target.tvMid = finder.castView(finder.findOptionalView(source, R.id.tv_mid, null), R.id.tv_mid, "field 'tvMid'");
        target.tvRight = finder.castView(finder.findOptionalView(source, R.id.tv_right, null), R.id.tv_right, "field 'tvRight'");
        // From here on every view is required, and castView casts the found view to the field's
        // declared type, such as LineChart for mChart or RangeBar for rbPage.
        target.mChart = finder.castView(finder.findRequiredView(source, R.id.chart1, "field 'mChart'"), R.id.chart1, "field 'mChart'");
        target.tvTemp = finder.castView(finder.findRequiredView(source, R.id.tv_temp, "field 'tvTemp'"), R.id.tv_temp, "field 'tvTemp'");
        target.tvMax = finder.castView(finder.findRequiredView(source, R.id.tv_max, "field 'tvMax'"), R.id.tv_max, "field 'tvMax'");
        target.tvOuttime = finder.castView(finder.findRequiredView(source, R.id.tv_outtime, "field 'tvOuttime'"), R.id.tv_outtime, "field 'tvOuttime'");
        target.llDetail = finder.castView(finder.findRequiredView(source, R.id.ll_detail, "field 'llDetail'"), R.id.ll_detail, "field 'llDetail'");
        target.llResult = finder.castView(finder.findRequiredView(source, R.id.ll_result, "field 'llResult'"), R.id.ll_result, "field 'llResult'");
        target.tvEndTime = finder.castView(finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'"), R.id.tv_end_time, "field 'tvEndTime'");
        target.tvTime = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'"), R.id.tv_time, "field 'tvTime'");
        target.rlStop = finder.castView(finder.findRequiredView(source, R.id.rl_stop, "field 'rlStop'"), R.id.rl_stop, "field 'rlStop'");
        target.tvWho = finder.castView(finder.findRequiredView(source, R.id.tv_who, "field 'tvWho'"), R.id.tv_who, "field 'tvWho'");
        target.tvDuration = finder.castView(finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration'"), R.id.tv_duration, "field 'tvDuration'");
        target.llBase = finder.castView(finder.findRequiredView(source, R.id.ll_base, "field 'llBase'"), R.id.ll_base, "field 'llBase'");
        target.rvSharer = finder.castView(finder.findRequiredView(source, R.id.rv_sharer, "field 'rvSharer'"), R.id.rv_sharer, "field 'rvSharer'");
        target.tbNormal = finder.castView(finder.findRequiredView(source, R.id.tb_normal, "field 'tbNormal'"), R.id.tb_normal, "field 'tbNormal'");
        target.llDuration = finder.castView(finder.findRequiredView(source, R.id.ll_duration, "field 'llDuration'"), R.id.ll_duration, "field 'llDuration'");
        target.rbPage = finder.castView(finder.findRequiredView(source, R.id.rb_page, "field 'rbPage'"), R.id.rb_page, "field 'rbPage'");
    }

    /**
     * Clears each field set by inject, in the same order, so the fragment keeps no reference to
     * views from a layout that is gone.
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
