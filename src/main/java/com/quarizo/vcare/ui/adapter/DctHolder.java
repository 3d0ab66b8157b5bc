/*
 * View holder for one doctor row, exposing the avatar, tag image, name, description, clickable
 * doctor block and "more" text as public fields for DctAdapter.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

public class DctHolder extends BaseHolderV1 {

	@InjectView(R.id.riv_avatar)
	public RoundedImageView rivAvatar;
	@InjectView(R.id.riv_tag)
	public RoundedImageView rivTag;
	@InjectView(R.id.tv_name)
	public TextView tvName;
	@InjectView(R.id.tv_des)
	public TextView tvDes;
	@InjectView(R.id.rl_doctor)
	public RelativeLayout rlDoctor;
	@InjectView(R.id.tv_doctor_more)
	public TextView tvDoctorMore;

	public DctHolder(View itemView) {
		super(itemView);
		// Must come after super so Butter Knife fills the @InjectView fields from itemView before
		// any bind reads them.
		ButterKnife.inject(this, itemView);
	}
}
