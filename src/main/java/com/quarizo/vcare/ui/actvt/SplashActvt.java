/*
 * Serves as the launch screen: it asks the launcher for a home-screen shortcut, prepares demo
 * data, and after 100 ms opens the main screen for an authenticated user or the login screen
 * otherwise, then finishes. When it is launched only to bring an existing task to the front, it
 * closes at once without doing any of this.
 */
package com.quarizo.vcare.ui.actvt;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.ui.actvt.base.BaseActivityV1;
import com.quarizo.vcare.util.DumUtils;

public class SplashActvt extends BaseActivityV1 {

	@Override
	public int getLayoutId() {
		return R.layout.actvt_splash;
	}

	@Override
	protected void initStage() {
		// This flag means an existing task was brought forward, so the splash closes instead of
		// running the start-up flow again.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		// 添加快捷方式
		createShortCut(this, R.mipmap.logo, R.string.app_name);

		DumUtils.initDemoData();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Test mode always sends the user to login, even when VCare reports an
				// authenticated user.
				if (VCare.get().authed() && !Settings.isTestMode) {
					startActivity(new Intent(SplashActvt.this, MainActvtV1.class));
				} else {
					startActivity(new Intent(SplashActvt.this, LoginActvt.class));
				}
				finish();
				// The transition is set right after finish so the splash leaves with splash_out
				// while the next screen enters with actvt_in.
				overridePendingTransition(R.anim.actvt_in, R.anim.splash_out);
			}
		}, 100);

	}

	@Override
	protected void initTb() {
		setToolbar(0);
	}

	@Override
	public void dealEvent(MainEvent event) {
	}

	@Override
	public void onEventMainThread(MainEvent event) {
	}

	public static void createShortCut(Activity context, int iconRes, int appNameRes) {
		// Broadcasts a launcher install request whose "duplicate" extra is false, and whose target
		// intent reopens the calling activity's own class.
		Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 去重复
		shortcutintent.putExtra("duplicate", false);
		// 名字
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(appNameRes));
		// 图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconRes);
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 设置关联程序
		Intent launcherIntent = new Intent(context.getApplicationContext(), context.getClass());
		shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
		// 发送广播
		context.sendBroadcast(shortcutintent);

	}
}
