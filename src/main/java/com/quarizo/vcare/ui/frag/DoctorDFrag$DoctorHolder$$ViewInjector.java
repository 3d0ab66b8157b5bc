/*
 * Fills a DoctorHolder's avatar, tag image, name, description and container fields by looking up
 * each id in the item view and casting it to the field's type, and reset nulls all five.
 * DoctorHolder's constructor runs this through ButterKnife.inject, so every field is set before
 * the adapter binds any doctor to the holder.
 */
package com.quarizo.vcare.ui.frag;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

public class DoctorDFrag$DoctorHolder$$ViewInjector<T extends com.quarizo.vcare.ui.frag.DoctorDFrag.DoctorHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with the quoted field name rather than surfacing later as a null
    // field during binding.
    view = finder.findRequiredView(source, R.id.riv_avatar, "field 'rivAvatar'");
    target.rivAvatar = finder.castView(view, R.id.riv_avatar, "field 'rivAvatar'");
    view = finder.findRequiredView(source, R.id.riv_tag, "field 'rivTag'");
    target.rivTag = finder.castView(view, R.id.riv_tag, "field 'rivTag'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
    view = finder.findRequiredView(source, R.id.ll_doctor, "field 'llDoctor'");
    target.llDoctor = finder.castView(view, R.id.ll_doctor, "field 'llDoctor'");
  }

  @Override public void reset(T target) {
    target.rivAvatar = null;
    target.rivTag = null;
    target.tvName = null;
    target.tvDes = null;
    target.llDoctor = null;
  }
}
