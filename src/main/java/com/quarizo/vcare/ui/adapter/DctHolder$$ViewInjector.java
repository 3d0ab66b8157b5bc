/*
 * Fills each DctHolder view field from the item layout and clears the fields again. inject runs
 * one findRequiredView call per field, each followed by a cast to the field's declared type. If
 * any id is not in the layout, Butter Knife fails right away, and the description string such as
 * "field 'rivAvatar'" names the field in the error. reset sets all six fields back to null.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class DctHolder$$ViewInjector<T extends DctHolder> implements ButterKnife.Injector<T> {
  /**
   * source is the view searched for each id (the row's itemView here), and target is the holder
   * that receives the references.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.riv_avatar, "field 'rivAvatar'");
    target.rivAvatar = finder.castView(view, R.id.riv_avatar, "field 'rivAvatar'");
    view = finder.findRequiredView(source, R.id.riv_tag, "field 'rivTag'");
    target.rivTag = finder.castView(view, R.id.riv_tag, "field 'rivTag'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.rl_doctor, "field 'rlDoctor'");
    target.rlDoctor = finder.castView(view, R.id.rl_doctor, "field 'rlDoctor'");
    view = finder.findRequiredView(source, R.id.tv_doctor_more, "field 'tvDoctorMore'");
    target.tvDoctorMore = finder.castView(view, R.id.tv_doctor_more, "field 'tvDoctorMore'");
  }

  /**
   * Drops every view reference, which leaves the holder unusable until inject runs again.
   */
  @Override public void reset(T target) {
    target.rivAvatar = null;
    target.rivTag = null;
    target.tvName = null;
    target.tvDes = null;
    target.rlDoctor = null;
    target.tvDoctorMore = null;
  }
}
