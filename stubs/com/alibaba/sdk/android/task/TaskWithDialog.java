// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.task;

import android.app.Activity;
import android.app.ProgressDialog;

/** A task run behind a progress dialog. */
public abstract class TaskWithDialog {
    protected final Activity activity;
    protected final DialogHelper dialogHelper;

    public TaskWithDialog(Activity activity) {
        this.activity = activity;
        this.dialogHelper = new DialogHelper(activity);
    }

    protected abstract void onPreExecute();

    protected abstract Object asyncExecute(Object[] params);

    protected void doFinally() {
        dialogHelper.dismiss();
    }

    protected abstract void doWhenException(Throwable th);

    public static class DialogHelper {
        private final Activity activity;
        private ProgressDialog dialog;

        DialogHelper(Activity activity) {
            this.activity = activity;
        }

        public void showProgressDialog(String message) {
            dialog = ProgressDialog.show(activity, null, message);
        }

        void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
