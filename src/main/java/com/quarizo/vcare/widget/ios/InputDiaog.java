/*
 * Dialog subclass that runs an optional callback just before it dismisses, while the dialog is
 * still in place.
 */
package com.quarizo.vcare.widget.ios;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class InputDiaog extends Dialog {
    /**
     * Can be set directly or through setOnPreDismissListener, and null means no callback.
     */
    public onPreDismissListener mOnPreDismissListener;

    public InputDiaog(Context context) {
        super(context);
    }

    public InputDiaog(Context context, int theme) {
        super(context, theme);
    }

    protected InputDiaog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void dismiss() {
        // The callback is invoked before super.dismiss(), so it still sees the dialog as it was.
        if (mOnPreDismissListener != null) {
            mOnPreDismissListener.onPreDismiss(this);
        }
        super.dismiss();
    }

    public onPreDismissListener getOnPreDismissListener() {
        return mOnPreDismissListener;
    }

    public void setOnPreDismissListener(onPreDismissListener mOnPreDismissListener) {
        this.mOnPreDismissListener = mOnPreDismissListener;
    }

    public interface onPreDismissListener {
        void onPreDismiss(InputDiaog dialog);
    }
}
