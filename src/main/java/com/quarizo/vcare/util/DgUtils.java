/*
 * Creates progress dialogs that the user cannot cancel and that close themselves after a delay.
 * Each creator shows the dialog unless its Activity context is finishing. It then schedules a task
 * through ThreadUtils.runDelayed that calls DealUtils.dismissProgressIfActivity, so only Activity
 * contexts get the automatic dismiss. The callback variant can also run a timeout action before
 * dismissing.
 */
package com.quarizo.vcare.util;

import android.app.Activity;
import android.content.Context;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.widget.dialog.RProgressDg;

public class DgUtils {

	public static RProgressDg createProgressDialog(final String label, final Context mContext) {
		// The default timeout is 8000 ms.
		return createTimedProgressDialog(label, mContext, 8000);
	}

	public static RProgressDg createTimedProgressDialog(final String label,
			final Context mContext, int timeInMill) {
		final RProgressDg dialog = new RProgressDg(mContext, label);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// A finishing Activity gets the dialog back without it being shown and with no timeout
		// scheduled.
		if ((mContext instanceof Activity)
				&& ((Activity) mContext).isFinishing()) {
			return dialog; // 这里要防止出现window leak错误
		}

		dialog.show();
		ThreadUtils.runDelayed(new Runnable() {
			@Override
			public void run() {
				if ((null != dialog)) {
					try {
						LogUtils.e(dialog.isShowing());
						DealUtils.dismissProgressIfActivity(dialog, mContext);
						 
					} catch (Throwable e) { 
						LogUtils.e(e);
					}

				}
			}
		}, timeInMill);

		return dialog;
	} 

	 

	/**
	 * 超时后若对话框仍在显示则执行回调，然后关闭对话框
	 */
	public static RProgressDg createProgressDialogWithCallback(final String label,
			final Context mContext, int timeInMill, final Runnable onTimeOutCallBack) {

		final RProgressDg dialog = new RProgressDg(mContext, label);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		if ((mContext instanceof Activity)
				&& ((Activity) mContext).isFinishing()) {
			return dialog; // 这里要防止出现window leak错误
		}

		dialog.show();
		ThreadUtils.runDelayed(new Runnable() {
			@Override
			public void run() {
				if ((null != dialog)) {
					try {
						LogUtils.e(dialog.isShowing());
						// If the callback throws, the catch below logs it and the dismiss call is
						// skipped, leaving the dialog on screen.
						if (dialog.isShowing() && onTimeOutCallBack != null){
							onTimeOutCallBack.run();
						}
						DealUtils.dismissProgressIfActivity(dialog, mContext);
						 
					} catch (Throwable e) { 
						LogUtils.e(e);
					}

				}
			}
		}, timeInMill);

		return dialog;
	}
}
