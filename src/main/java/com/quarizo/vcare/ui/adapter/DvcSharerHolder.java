/*
 * View holder for one share record row, holding the name, cancel text, divider and container. It
 * extends RecyclerView.ViewHolder directly, so adapters must use itemView for clicks instead of a
 * view field.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;

public class DvcSharerHolder extends RecyclerView.ViewHolder {
	@InjectView(R.id.tv_name)
	TextView tvName;
	@InjectView(R.id.tv_cancel)
	TextView tvCancel;
	@InjectView(R.id.line_share)
	View lineShare;
	@InjectView(R.id.ll_sharer)
	LinearLayout llSharer;

	public DvcSharerHolder(View itemView) {
		super(itemView);
		// Fills the four @InjectView fields from itemView during construction.
		ButterKnife.inject(this, itemView);
	}
}
