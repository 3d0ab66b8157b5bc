/*
 * Looks up EcgChartActvt's views by id and stores them in the activity's fields, and wires the
 * header's left text to goBack. reset clears the same nine fields. Every lookup goes through the
 * Finder against source, so inject works only once the layout holding these ids is in place.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.github.mikephil.charting.charts.LineChart;
import com.kyleduo.switchbutton.SwitchButton;
import com.quarizo.vcare.R;

public class EcgChartActvt$$ViewInjector<T extends EcgChartActvt> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // tv_left is looked up as required because a click method is bound to it. A layout without
        // it fails at this lookup instead of leaving the handler unattached.
        view = finder.findRequiredView(source, R.id.tv_left, "method 'goBack'");
        target.tvLeft = finder.castView(view, R.id.tv_left, "field 'tvLeft'");
        // DebouncingOnClickListener forwards only the first of rapidly repeated clicks to doClick,
        // so a double tap does not call goBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goBack(v);
            }
        });

        // tv_mid and iv_right are optional lookups and pass no description. The cast that follows
        // receives whatever view the Finder returned.
        view = finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = finder.findOptionalView(source, R.id.iv_right, null);
        target.ivRight = finder.castView(view, R.id.iv_right, "field 'ivRight'");
        view = finder.findRequiredView(source, R.id.chart_ecg, "field 'mChart'");
        target.mChart = finder.castView(view, R.id.chart_ecg, "field 'mChart'");
        view = finder.findRequiredView(source, R.id.btn_invert, "field 'btnInvert'");
        target.btnInvert = finder.castView(view, R.id.btn_invert, "field 'btnInvert'");
        view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
        target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
        view = finder.findRequiredView(source, R.id.tv_max, "field 'tvMax'");
        target.tvMax = finder.castView(view, R.id.tv_max, "field 'tvMax'");
        view = finder.findRequiredView(source, R.id.tv_alert, "field 'tvAlert'");
        target.tvAlert = finder.castView(view, R.id.tv_alert, "field 'tvAlert'");
        // v_mask is stored as a plain View, so no cast step is needed.
        view = finder.findRequiredView(source, R.id.v_mask, "field 'vMask'");
        target.vMask = view;
    }

    @Override
    public void reset(T target) {
        // reset drops every reference that inject set, so the activity holds no views after its
        // layout is released.
        target.tvLeft = null;
        target.tvMid = null;
        target.ivRight = null;
        target.mChart = null;
        target.btnInvert = null;
        target.tvDes = null;
        target.tvMax = null;
        target.tvAlert = null;
        target.vMask = null;
    }
}
