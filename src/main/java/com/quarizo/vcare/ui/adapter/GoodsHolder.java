/*
 * Item view holder for a goods row with eight widget references, among them a RoundedImageView and
 * a LinearLayout; the constructor fills them by passing itself and the row view to
 * ButterKnife.inject.
 */
package com.quarizo.vcare.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.quarizo.vcare.R;
import com.quarizo.vcare.widget.round.RoundedImageView;

public class GoodsHolder extends BaseHolderV1 {

	@InjectView(R.id.riv_goods)
	RoundedImageView rivGoods;

	@InjectView(R.id.tv_name)
	TextView tvName;

	@InjectView(R.id.tv_coverbrief)
	TextView tvCoverbrief;

	@InjectView(R.id.temp4)
	View temp4;

	@InjectView(R.id.tv_buyed)
	TextView tvBuyed;

	@InjectView(R.id.temp6)
	TextView temp6;

	@InjectView(R.id.ll_cart)
	LinearLayout llCart;
	@InjectView(R.id.temp7)
	ImageView temp7;

	public GoodsHolder(View view) {
		super(view);
		// Must run after super(view); until it returns, every annotated field is still null.
		ButterKnife.inject(this, view);
	}
}
