/*
 * Lists Sharer records, describing each as a device shared to the current user or shared by the
 * user, and reports a tapped row to a DvcSharerListener. getItemCount is not overridden, so the
 * row count comes from RvAdapterV1.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.Sharer;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.recycler.RvAdapterV1;
import com.quarizo.vcare.recycler.RvHelper;

import java.util.List;

public class DvcSharerAdapter extends RvAdapterV1 {

	/**
	 * Receives every row tap, so it must be non-null before rows are clicked.
	 */
	private DvcSharerListener listener;

	public DvcSharerAdapter(List items, DvcSharerListener listener) {
		super(items);
		this.listener = listener;
	}

	public DvcSharerHolder createHolder(ViewGroup parent, int viewType) {
		return new DvcSharerHolder(RvHelper.inflateItemView(R.layout.item_share_rcd, parent));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((DvcSharerHolder) holder, position);
	}

	public void bindHolder(final DvcSharerHolder holder, final int position) {
		try {
			final Sharer sharer = (Sharer) items.get(position);
			// Both branches hide the divider, so lineShare is gone on every row, the last one
			// included.
			if (position == getItemCount() - 1) {
				holder.lineShare.setVisibility(View.GONE);
			} else {
				holder.lineShare.setVisibility(View.GONE);
			}
			// Clears text a recycled holder may still show before choosing the new label.
			holder.tvName.setText("");
			// The sharer's uid is compared with the signed-in uid from VCare. A match means the
			// device was shared to this user, so the label names the sharer ("…共享给您的设备", shared to
			// you); otherwise it names the recipient ("共享给…的设备").
			if (sharer.getUid() == VCare.get().getUid()) {
				holder.tvName.setText(sharer.getShareby() + "共享给您的设备");
				// The click goes to itemView because DvcSharerHolder extends ViewHolder directly
				// and has no view field.
				BindHelper.bindClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onSharerSelected(sharer);
					}
				}, holder.itemView);
			} else {
				holder.tvName.setText("共享给" + sharer.getShareto() + "的设备");
				BindHelper.bindClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onSharerSelected(sharer);
					}
				}, holder.itemView);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createHolder(viewGroup, viewType);
	}

	/**
	 * Callback for a tapped sharer row; both label cases pass the same Sharer object.
	 */
	public interface DvcSharerListener {
		void onSharerSelected(Sharer sharer);
	}
}
