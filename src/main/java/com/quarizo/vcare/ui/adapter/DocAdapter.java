/*
 * Lists Prf profile records in item_patient rows and adds one extra row at the end that opens
 * PrfAddActvt to add a profile. Each profile row shows a name and a status label, and its colors
 * and wording depend on the sharing fields and lastreport. Tapping a profile opens PrfActvt with
 * that profile. Status colors and every click go through the context field, so only the
 * two-argument constructor prepares the adapter fully.
 */
package com.quarizo.vcare.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.R;
import com.quarizo.vcare.datastore.table.Prf;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;
import com.quarizo.vcare.ui.actvt.PrfActvt;
import com.quarizo.vcare.ui.actvt.PrfAddActvt;

import java.util.List;

public class DocAdapter extends RvAdapterV1 {

	private Context context;

	/**
	 * Sets no context, while bindHolder reads context for colors and click targets.
	 */
	public DocAdapter(List items) {
		super(items);
	}

	public DocAdapter(List items, Context context) {
		super(items);
		this.context = context;
	}


	@Override
	public int getItemCount() {
		// The +1 is the trailing add row: 3 profiles give a count of 4, where positions 0 to 2 are
		// profiles and position 3 is the add button.
		return (super.getSafeItemCount() + 1);
	}

	public PrfHolder createHolder(ViewGroup parent, int viewType) {
		return new PrfHolder(RvHelper.inflateItemView(R.layout.item_patient, parent));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((PrfHolder) holder, position);
	}

	public void bindHolder(final PrfHolder holder, int position) {
		try {
			// Only the last position is the add row, and it reads no item from the list.
			if (position == getItemCount() - 1) {
				holder.tvAdd.setVisibility(View.VISIBLE);
				// INVISIBLE instead of GONE keeps the profile block's space, so the add row stays
				// as tall as a profile row.
				holder.llDoc.setVisibility(View.INVISIBLE);
				BindHelper.bindClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						context.startActivity(new Intent(context, PrfAddActvt.class));
					}
				}, holder.view);
			} else {
				final Prf profile = (Prf) items.get(position);
				holder.tvFilename.setText(profile.getDisplayName());
				// Status priority is shareby first, then shareto, then the local state. A profile
				// with both fields set shows only "<shareby> 共享" ("shared").
				if (!TextUtils.isEmpty(profile.getShareby())) {
					holder.tvStatus.setBackgroundResource(R.color.green);
					holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
					holder.tvStatus.setText(profile.getShareby() + " 共享");
				} else if (!TextUtils.isEmpty(profile.getShareto())) {
					holder.tvStatus.setBackgroundResource(R.color.green);
					holder.tvStatus.setTextColor(context.getResources().getColor(R.color.white));
					holder.tvStatus.setText("共享给" + profile.getShareto());
				} else {
					holder.tvStatus.setBackgroundResource(R.color.gray);
					holder.tvStatus.setTextColor(context.getResources().getColor(R.color.font_main));
					// A lastreport of -1 shows "正在记录" ("recording"); any other value shows "空闲"
					// ("idle").
					if (profile.getLastreport() == -1) {
						holder.tvStatus.setText("正在记录");
					} else {
						holder.tvStatus.setText("空闲");
					}
				}
				holder.tvName.setText(profile.getDisplayRealname());

				// Undoes the add row's visibility, because this holder may have been recycled from
				// the last position.
				holder.tvAdd.setVisibility(View.GONE);
				holder.llDoc.setVisibility(View.VISIBLE);
				BindHelper.bindClick(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						context.startActivity(new Intent(context, PrfActvt.class).putExtra("object", profile));
					}
				}, holder.view);
			}
		} catch (Throwable e) {
			// Failures are logged and the row stays however far binding got.
			LogUtils.e(e);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}
}
