/*
 * Fills the view fields of a product detail screen from a layout and clears them again. inject
 * looks up thirteen views by id in the given source and stores each one, cast to its field's type,
 * into the target. reset sets the same thirteen fields back to null. The lookups run in field
 * order, so the first id missing from the layout stops the remaining assignments.
 */
package com.quarizo.vcare.ui.actvt;

import android.view.View;

import com.quarizo.vcare.R;

public class ProdDetailActvt$$ViewInjector<T extends com.quarizo.vcare.ui.actvt.ProdDetailActvt>
	implements butterknife.ButterKnife.Injector<T> {
	/**
	 * Each pair first finds a required view, so a missing id throws with the quoted field name in
	 * the message. castView then converts the view to the field's declared type, failing with the
	 * same name if the view has another class.
	 */
	@Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.vp_display, "field 'mVpDisplay'");
		target.mVpDisplay = finder.castView(view, R.id.vp_display, "field 'mVpDisplay'");

		view = finder.findRequiredView(source, R.id.vpi_door, "field 'mVpiDoor'");
		target.mVpiDoor = finder.castView(view, R.id.vpi_door, "field 'mVpiDoor'");

		view = finder.findRequiredView(source, R.id.tv_fullname, "field 'mTvFullname'");
		target.mTvFullname = finder.castView(view, R.id.tv_fullname, "field 'mTvFullname'");

		view = finder.findRequiredView(source, R.id.tv_price, "field 'mTvPrice'");
		target.mTvPrice = finder.castView(view, R.id.tv_price, "field 'mTvPrice'");

		view = finder.findRequiredView(source, R.id.tv_brief, "field 'mTvBrief'");
		target.mTvBrief = finder.castView(view, R.id.tv_brief, "field 'mTvBrief'");

		view = finder.findRequiredView(source, R.id.iv_detail, "field 'mIvDetail'");
		target.mIvDetail = finder.castView(view, R.id.iv_detail, "field 'mIvDetail'");

		view = finder.findRequiredView(source, R.id.tv_buyed, "field 'mTvBuyed'");
		target.mTvBuyed = finder.castView(view, R.id.tv_buyed, "field 'mTvBuyed'");

		view = finder.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy'");
		target.mTvBuy = finder.castView(view, R.id.tv_buy, "field 'mTvBuy'");

		view = finder.findRequiredView(source, R.id.rl_action, "field 'mRlAction'");
		target.mRlAction = finder.castView(view, R.id.rl_action, "field 'mRlAction'");

		view = finder.findRequiredView(source, R.id.iv_left, "field 'mIvLeft'");
		target.mIvLeft = finder.castView(view, R.id.iv_left, "field 'mIvLeft'");

		view = finder.findRequiredView(source, R.id.tv_mid, "field 'mTvMid'");
		target.mTvMid = finder.castView(view, R.id.tv_mid, "field 'mTvMid'");

		view = finder.findRequiredView(source, R.id.tv_right, "field 'mTvRight'");
		target.mTvRight = finder.castView(view, R.id.tv_right, "field 'mTvRight'");

		view = finder.findRequiredView(source, R.id.tb_normal, "field 'mTbNormal'");
		target.mTbNormal = finder.castView(view, R.id.tb_normal, "field 'mTbNormal'");
	}

	/**
	 * Nulls every field that inject set, so the activity no longer references views from this
	 * layout. After this call the fields must not be read until inject runs again.
	 */
	@Override public void reset(T target) {
		target.mVpDisplay = null;
		target.mVpiDoor = null;
		target.mTvFullname = null;
		target.mTvPrice = null;
		target.mTvBrief = null;
		target.mIvDetail = null;
		target.mTvBuyed = null;
		target.mTvBuy = null;
		target.mRlAction = null;
		target.mIvLeft = null;
		target.mTvMid = null;
		target.mTvRight = null;
		target.mTbNormal = null;
	}
}
