/*
 * Shows a list of Dct doctor records in a RecyclerView, one item_doctor row each, and opens
 * DoctorInfoActvt for the tapped doctor. onCreateViewHolder inflates a DctHolder through
 * createHolder, and onBindViewHolder casts the holder back and fills it in bindHolder. The Context
 * given to the constructor is the one used to start the activity, and DctSearchListener reads it
 * too.
 */
package com.quarizo.vcare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.table.Dct;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.DoctorInfoActvt;

import java.util.List;

public class DctAdapter extends RvAdapterV1 {

	/**
	 * Package-visible so DctSearchListener can start activities with it; it must be non-null
	 * before any row is tapped.
	 */
	Context context;

	public DctAdapter(List items, Context context) {
		super(items);
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// No extra rows are added: with 5 doctors in the list, getItemCount returns whatever
		// getSafeItemCount gives for those 5 items.
		return super.getSafeItemCount() + 0;
	}

	public DctHolder createHolder(ViewGroup parent, int viewType) {
		return new DctHolder(RvHelper.inflateItemView(R.layout.item_doctor, parent));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DctHolder) holder, position);
	}

	public void bindHolder(final DctHolder holder, int position) {
		try {
			// Holders are recycled, so every bind shows the doctor block again and hides the
			// "more" text rather than trusting the previous state.
			holder.rlDoctor.setVisibility(View.VISIBLE);
			holder.tvDoctorMore.setVisibility(View.GONE);
			final Dct dct = (Dct) items.get(position + 0);
			// The avatar URL is loaded center-cropped, and default_avatar stands in both while
			// loading and on error; dontAnimate avoids a fade on the rounded view.
			Glide.with(VCare.get()).load(dct.getAvatar()).centerCrop().placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).dontAnimate().placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
					      .into(holder.rivAvatar);
			holder.rivTag.setVisibility(View.GONE);
			holder.tvDes.setText(dct.getSection() + " " + dct.getTitle());
			holder.tvName.setText(dct.getRealname());
			Bundle extras = new Bundle();
			extras.putSerializable("object", dct);
			// dct is final so the click handler keeps the doctor of this bind; Dct travels to
			// DoctorInfoActvt as a Serializable under the "object" key.
			BindHelper.bindClick(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.startActivity(new Intent(context, DoctorInfoActvt.class).putExtra("object", dct));
				}
			}, holder.rlDoctor);
		} catch (Throwable e) {
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}
}
