/*
 * Shows the settings screen with three entries: an about page, a health-knowledge web page and
 * logout. Logout asks for confirmation in an action sheet. Confirming clears the push token, logs
 * the user out, opens the login screen and closes this one. MainEvents are ignored here.
 */
package com.quarizo.vcare.ui.actvt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.helper.BindHelper;
import com.quarizo.vcare.net.RqsCenter;
import com.quarizo.vcare.net.UtilCenter;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.DealUtils;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;

public class SetActvt extends BaseActivityV1 {

	@InjectView(R.id.iv_left)
	@Optional
	ImageView ivLeft;
	@InjectView(R.id.tv_mid)
	@Optional
	TextView tvMid;
	@InjectView(R.id.iv_right)
	@Optional
	ImageView ivRight;
	@InjectView(R.id.tv_about)
	TextView tvAbout;
	@InjectView(R.id.tv_library)
	TextView tvLibrary;
	@InjectView(R.id.tv_logout)
	TextView tvLogout;

	/**
	 * Holds the logout sheet currently on screen, so a later tap and the confirm handler can
	 * dismiss it.
	 */
	private ActionSheetDialog sheetDialog;

	@Override
	public int getLayoutId() {
		return R.layout.actvt_set;
	}

	/**
	 * This screen reacts to no MainEvent, so both event hooks stay empty.
	 */
	@Override
	public void dealEvent(MainEvent event) {
	}

	@Override
	protected void initStage() {
		// These optional views are dereferenced without null checks, so the toolbar layout in use
		// must provide all three.
		ivLeft.setImageResource(R.mipmap.ic_left);
		tvMid.setText("设置");
		ivLeft.setVisibility(View.VISIBLE);
		tvMid.setVisibility(View.VISIBLE);
		ivRight.setVisibility(View.GONE);
		tvAbout.setText("关于我们");
		tvLibrary.setText("健康知识库");
		tvLogout.setText("退出登录");
		BindHelper.bindClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SetActvt.this, ContactActvt.class));
			}
		}, tvAbout);
		BindHelper.bindClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebActvt gets its title, has its doctor and share options turned off, and
				// receives the health-tips URL built by RqsCenter.
				Bundle bundle = new Bundle();
				bundle.putString("title", "健康知识库");
				bundle.putBoolean("show_doctor", false);
				bundle.putBoolean("show_share", false);
				bundle.putString("url", RqsCenter.getAllHealthTipsUrl());
				startActivity(new Intent(SetActvt.this, WebActvt.class).putExtras(bundle));
			}
		}, tvLibrary);
		BindHelper.bindClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An older sheet from an earlier tap is dismissed before the reference is
				// replaced, so only one sheet is ever shown.
				DealUtils.dismissActionSheet(sheetDialog);
				// With both cancel flags false, the back key and taps outside the sheet don't
				// close it.
				sheetDialog = new ActionSheetDialog(SetActvt.this).builder()
						.setTitle("退出后不会删除任何历史数据，下次登录依然可以使用本账号")
						.setCancelable(false)
						.setCanceledOnTouchOutside(false)
						.addSheetItem("退出登录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								DealUtils.dismissActionSheet(sheetDialog);
								// An empty token is uploaded before VCare logs out, and LoginActvt
								// is opened with the killall extra before this screen finishes.
								UtilCenter.uploadUmToken("", true);
								VCare.get().logout();
								final Intent intent = new Intent();
								intent.setClass(SetActvt.this, LoginActvt.class);
								intent.putExtra("killall", true);
								startActivity(intent);
								finish();
							}
						}).show();
			}
		}, tvLogout);
	}

	@Override
	protected void initTb() {
		setToolbar(R.layout.tb_ic_ic);
	}

	@OnClick(R.id.iv_left)
	public void goBack(View v) {
		// Disabling the arrow keeps a second tap from calling finish again while the activity is
		// closing.
		v.setEnabled(false);
		finish();
	}

	@Override
	public void onEventMainThread(MainEvent event) {
	}
}
