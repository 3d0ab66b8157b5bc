/*
 * Binds DoctorInfoActvt's back icon, optional title text and four labelled row containers, and
 * routes back-icon taps to goBack. The name, hospital, office and job rows must exist in the
 * layout, or injection fails with the field's description; tv_mid may be absent and then stays
 * null. reset nulls all six fields that inject set.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;

public class DoctorInfoActvt$$ViewInjector<T extends DoctorInfoActvt> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Required despite the optional field, because goBack is bound to this view.
        view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
        target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Taps go through a debouncing listener, so quick repeated taps collapse into one
                // goBack call.
                target.goBack(p0);
            }
        });
        view = (View) finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = (TextView) finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        // Each row is a container whose title and value text views DoctorInfoActvt looks up inside
        // it later.
        view = (View) finder.findRequiredView(source, R.id.line_name, "field 'lineName'");
        target.lineName = (LinearLayout) finder.castView(view, R.id.line_name, "field 'lineName'");
        view = (View) finder.findRequiredView(source, R.id.line_hospital, "field 'lineHospital'");
        target.lineHospital = (LinearLayout) finder.castView(view, R.id.line_hospital, "field 'lineHospital'");
        view = (View) finder.findRequiredView(source, R.id.line_office, "field 'lineOffice'");
        target.lineOffice = (LinearLayout) finder.castView(view, R.id.line_office, "field 'lineOffice'");
        view = (View) finder.findRequiredView(source, R.id.line_job, "field 'lineJob'");
        target.lineJob = (LinearLayout) finder.castView(view, R.id.line_job, "field 'lineJob'");
    }

    @Override
    public void reset(T target) {
        target.ivLeft = null;
        target.tvMid = null;
        target.lineName = null;
        target.lineHospital = null;
        target.lineOffice = null;
        target.lineJob = null;
    }
}
