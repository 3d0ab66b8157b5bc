/*
 * Binds DoctorSearchActvt's back icon, optional title, search field, its container and the doctor
 * list, and routes back-icon taps to goBack. All ids except tv_mid are required, and reset clears
 * the five fields inject set.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.list.BoxRv;

public class DoctorSearchActvt$$ViewInjector<T extends DoctorSearchActvt> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Required despite the optional field, because the goBack click binding needs the view.
        view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
        target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack(p0);
            }
        });
        view = (View) finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = (TextView) finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = (View) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
        target.etSearch = (EditText) finder.castView(view, R.id.et_search, "field 'etSearch'");
        view = (View) finder.findRequiredView(source, R.id.fl_input, "field 'flInput'");
        target.flInput = (FrameLayout) finder.castView(view, R.id.fl_input, "field 'flInput'");
        // The list is cast to BoxRv, which exposes the pull-to-refresh frame the activity
        // configures.
        view = (View) finder.findRequiredView(source, R.id.rv_doctor, "field 'rvDoctor'");
        target.rvDoctor = (BoxRv) finder.castView(view, R.id.rv_doctor, "field 'rvDoctor'");
    }

    @Override
    public void reset(T target) {
        target.ivLeft = null;
        target.tvMid = null;
        target.etSearch = null;
        target.flInput = null;
        target.rvDoctor = null;
    }
}
