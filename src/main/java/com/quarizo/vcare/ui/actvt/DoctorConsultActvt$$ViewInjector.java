/*
 * Binds the consultation screen's views into a DoctorConsultActvt instance and routes taps on the
 * back icon to its goBack method. inject looks up each id in the source, casts the view to the
 * field's type and stores it on the target. reset nulls the same nine fields so the activity no
 * longer holds the views. tv_mid and tv_right may be missing and then stay null; every other id
 * must be present, or the finder throws with the quoted description naming the field or method.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

public class DoctorConsultActvt$$ViewInjector<T extends DoctorConsultActvt> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // iv_left is looked up as required even though the field is marked optional, because
        // goBack is bound to it; the description names the method so a failure points at the click
        // binding.
        view = finder.findRequiredView(source, R.id.iv_left, "method 'goBack'");
        target.ivLeft = (ImageView) finder.castView(view, R.id.iv_left, "field 'ivLeft'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The debouncing listener forwards the tap to goBack and drops rapid repeat taps,
                // so a double tap on close produces one call.
                target.goBack(p0);
            }
        });
        // This is an optional lookup, so if the toolbar layout lacks tv_mid, null passes through
        // castView and is stored as the field.
        view = (View) finder.findOptionalView(source, R.id.tv_mid, null);
        target.tvMid = (TextView) finder.castView(view, R.id.tv_mid, "field 'tvMid'");
        view = (View) finder.findOptionalView(source, R.id.tv_right, null);
        target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
        // From here on each view is required, and a missing id aborts injection with that field's
        // description.
        view = (View) finder.findRequiredView(source, R.id.et_word, "field 'etWord'");
        target.etWord = (EditText) finder.castView(view, R.id.et_word, "field 'etWord'");
        view = (View) finder.findRequiredView(source, R.id.riv_avatar, "field 'rivAvatar'");
        target.rivAvatar = (RoundedImageView) finder.castView(view, R.id.riv_avatar, "field 'rivAvatar'");
        view = (View) finder.findRequiredView(source, R.id.riv_tag, "field 'rivTag'");
        target.rivTag = (RoundedImageView) finder.castView(view, R.id.riv_tag, "field 'rivTag'");
        view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = (TextView) finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = (View) finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
        target.tvDes = (TextView) finder.castView(view, R.id.tv_des, "field 'tvDes'");
        view = (View) finder.findRequiredView(source, R.id.rl_doctor, "field 'rlDoctor'");
        target.rlDoctor = (RelativeLayout) finder.castView(view, R.id.rl_doctor, "field 'rlDoctor'");
    }

    @Override
    public void reset(T target) {
        // reset clears exactly the fields inject assigned, so a field added to inject needs a
        // matching null here.
        target.ivLeft = null;
        target.tvMid = null;
        target.tvRight = null;
        target.etWord = null;
        target.rivAvatar = null;
        target.rivTag = null;
        target.tvName = null;
        target.tvDes = null;
        target.rlDoctor = null;
    }
}
