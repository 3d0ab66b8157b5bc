/*
 * Base view holder for RecyclerView rows that keeps the row's root view in a public field so
 * adapters can attach item clicks to it.
 */
package com.quarizo.vcare.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView基础viewHolder
 * 
 */

public class BaseHolderV1 extends RecyclerView.ViewHolder {
	/**
	 * 主要是为了方便外进进行item点击处理
	 */
	public View view;

	public BaseHolderV1(View itemView) {
		super(itemView);
		view = itemView;
	}
}
