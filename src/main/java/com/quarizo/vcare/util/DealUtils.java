/*
 * Null-checked wrappers for teardown work: unregistering from the default EventBus, resetting
 * ButterKnife bindings, dismissing several dialog types, stopping refresh indicators, and
 * cancelling or replacing timers. Callers can pass fields that were never set without guarding
 * them first. Many wrappers catch Throwable and log it, so a failed dismiss or unregister does not
 * reach the caller.
 */
package com.quarizo.vcare.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.widget.dialog.RProgressDg;
import com.quarizo.vcare.widget.ios.ActionSheetDialog;
import com.quarizo.vcare.widget.ios.AlertInputDialog;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Timer;

/**
 * 该类主要用于处理通用的弹出框，并避免检查是否对象存在
 * 
 */
public class DealUtils {

	public static void unregisterEventBus(Activity act) {
		try {
			EventBus.getDefault().unregister(act);
		} catch (Throwable e) {
			LogUtils.e(e);
		}
	}
	
	
	/**
	 * Errors here are dropped without being logged, unlike in the other catching wrappers.
	 */
	public static void unbindButterKnife(Fragment act) {
		try {
			ButterKnife.reset(act);
		} catch (Throwable e) {  
		}
	}
	 
	public static void unregisterEventBus(Fragment fm) {
		try {
			EventBus.getDefault().unregister(fm);
		} catch (Throwable e) {
			LogUtils.e(e);
		}
	}
    
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	}

	public static void stopRefreshing(SwipeRefreshLayout srl) {
		if (srl != null) {
			try {
				srl.setRefreshing(false);
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	}

	public static void cancelTimer(CountDownTimer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	public static void cancelTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * A cancelled java.util.Timer cannot schedule new tasks, so a new Timer is always returned and
	 * the caller must keep it in place of the old one.
	 */
	public static Timer resetTimer(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		return timer;
	}

	public static void cancelTimer(com.quarizo.vcare.ui.system.CountDownTimer timer) {
		if (timer != null) {
			timer.cancel();
		}
	}
	public static void dismissFragmentDialog(DialogFragment dialog) {
		if (dialog != null) {
			// Unlike the other dismiss helpers, this one does not catch exceptions, so a failure
			// reaches the caller.
			dialog.dismiss();

		}
	}

	public static void dismissProgress(RProgressDg dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	} 

	
 
	public static void dismissProgressIfActivity(RProgressDg dialog, Context context) {
		 LogUtils.e(0);
		// The dialog is dismissed only when context is an Activity; any other context, including
		// null because instanceof is false for null, leaves the dialog as it is.
		if(!(context instanceof Activity)){
			LogUtils.e(1);
			return;
		}
		if (context == null){
			LogUtils.e(2);
			return;
		}
		
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	}

	
	public static void dismissActionSheet(ActionSheetDialog dialog) { 
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	}
	
	public static void dismissAlertInput(AlertInputDialog dialog) { 
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Throwable e) {
				LogUtils.e(e);
			}

		}
	}

	public static boolean isAlertInputShowing(AlertInputDialog dialog) {
		boolean isShowing = false;
		if (dialog != null) {
			// Counts as showing only when the wrapper is in mode 2 and its inner dialog exists and
			// is visible; a null wrapper or any other mode gives false.
			if (dialog.mode == 2
					&& null != dialog.dialog
					&& dialog.dialog.isShowing()) {
				isShowing = true;
			}
		}
		return isShowing;
	}

	public static void refreshComplete(PtrFrameLayout ptr) {
		if (ptr != null) {
			ptr.refreshComplete();
		}
	}
}
