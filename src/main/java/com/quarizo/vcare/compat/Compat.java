/*
 * Sets up immersive system bars for an activity. On KitKat and later it sets the translucent
 * status and navigation flags. On Jelly Bean and later it lays an R.color.blue tint over the bars
 * through SystemBarTintManager, and on Lollipop and later it also sets the native navigation bar
 * color. applyImmersiveStyle runs the flag step first, then the tint step.
 */
package com.quarizo.vcare.compat;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.quarizo.vcare.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * <strong>版本兼容性辅助类</strong>
 * <p>
 * 可用来设置沉浸式样式
 */
public class Compat {

	/**
	 * 设定状态栏和导航栏颜色
	 * */
	public static void applyStatusBarTint(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarAlpha(1.0f);
			// Navigation alpha 0 makes the tinted navigation overlay invisible, so only the status
			// bar shows the tint. On Lollipop and later, the window color set below colors the
			// navigation bar.
			tintManager.setNavigationBarAlpha(0.0f);
			tintManager.setTintColor(activity.getResources().getColor(R.color.blue));
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setNavigationBarColor(activity.getResources().getColor(R.color.blue));
		}
	}

	/***
	 * 设置状态栏和导航栏半透明
	 * */
	public static void setTransparentFlags(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window win = activity.getWindow();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			int navBits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
			win.setFlags(bits, bits);
			//设置TRANSLUCENT_NAVIGATION导致底部BAR透明
			win.setFlags(navBits, navBits);
		}
	}
	
	public static void applyImmersiveStyle(Activity activity) {
		setTransparentFlags(activity);
		applyStatusBarTint(activity);
	}
}
