/*
 * Binds the fragment's view fields to the views in its inflated layout, wires the back icon's
 * click, and clears those fields again on reset. inject looks up each id through the finder, casts
 * the view to the field's type and stores it on the target. reset nulls the same thirteen fields
 * so the fragment stops referencing the views.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.wrap.MFButton;

public class EcgFragV1TestV2$$ViewInjector<T extends EcgFragV1TestV2> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each view is fully handled before the next lookup
        // replaces it.
        View view;
        // The description strings are used only in the finder's error messages when a required
        // view is absent or has another type.
        view = (View) finder.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'goBack'");
        target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        // The debouncing listener ignores a click that follows another before it re-enables
        // itself, so a quick double tap on the back icon calls onBackClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
        // The remaining views get no listener; each is only located and cast, so a layout whose
        // view at one of these ids has another type fails in the cast.
        view = (View) finder.findRequiredView(source, R.id.tv_mid, "field 'tvMid'");
        target.tvMid = (TextView) finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
        target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
        view = (View) finder.findRequiredView(source, R.id.tb_normal, "field 'tbNormal'");
        target.tbNormal = (RelativeLayout) finder.castView(view, R.id.tb_normal, "field 'tbNormal'");
        view = (View) finder.findRequiredView(source, R.id.tv_dvcinfo, "field 'tvDvcinfo'");
        target.tvDvcinfo = (TextView) finder.castView(view, R.id.tv_dvcinfo, "field 'tvDvcinfo'");
        view = (View) finder.findRequiredView(source, R.id.tv_current, "field 'tvCurrent'");
        target.tvCurrent = (TextView) finder.castView(view, R.id.tv_current, "field 'tvCurrent'");
        view = (View) finder.findRequiredView(source, R.id.et_interval, "field 'etInterval'");
        target.etInterval = (EditText) finder.castView(view, R.id.et_interval, "field 'etInterval'");
        view = (View) finder.findRequiredView(source, R.id.btn_start, "field 'btnStart'");
        target.btnStart = (MFButton) finder.castView(view, R.id.btn_start, "field 'btnStart'");
        view = (View) finder.findRequiredView(source, R.id.btn_end, "field 'btnEnd'");
        target.btnEnd = (MFButton) finder.castView(view, R.id.btn_end, "field 'btnEnd'");
        view = (View) finder.findRequiredView(source, R.id.tv_escaped, "field 'tvEscaped'");
        target.tvEscaped = (TextView) finder.castView(view, R.id.tv_escaped, "field 'tvEscaped'");
        view = (View) finder.findRequiredView(source, R.id.tv_log, "field 'tvLog'");
        target.tvLog = (TextView) finder.castView(view, R.id.tv_log, "field 'tvLog'");
        view = (View) finder.findRequiredView(source, R.id.tv_current_title, "field 'tvCurrentTitle'");
        target.tvCurrentTitle = (TextView) finder.castView(view, R.id.tv_current_title, "field 'tvCurrentTitle'");
        view = (View) finder.findRequiredView(source, R.id.ll_all, "field 'llAll'");
        target.llAll = (LinearLayout) finder.castView(view, R.id.ll_all, "field 'llAll'");
    }

    @Override
    public void reset(T target) {
        target.ivLeft = null;
        target.tvMid = null;
        target.tvRight = null;
        target.tbNormal = null;
        target.tvDvcinfo = null;
        target.tvCurrent = null;
        target.etInterval = null;
        target.btnStart = null;
        target.btnEnd = null;
        target.tvEscaped = null;
        target.tvLog = null;
        target.tvCurrentTitle = null;
        target.llAll = null;
    }
}
