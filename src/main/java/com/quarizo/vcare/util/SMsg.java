/*
 * Holds fixed user-facing message texts and shows toasts through the application's toast manager
 * on the current page.
 */
package com.quarizo.vcare.util;

import android.text.TextUtils;

import com.quarizo.vcare.VCare;

public class SMsg {
    public final static String messageOne = "数据量过少，请重新记录";
    public final static String messageTwo = "记录未完成";
    public final static String messageThree = "记录数据不完整";
    public final static String messageFour = "请重新记录";

    public static void showToastRes(int res) {
        showToast(VCare.get().getString(res));
    }

    public final static void showToast(String msg) {
        // Nothing is shown when the text is empty or when no current page is held.
        if (!TextUtils.isEmpty(msg) && VCare.get().currentPage != null && VCare.get().currentPage.get() != null) {
            VCare.toastMgr.builder.display(msg, VCare.get().currentPage.get());
        }
    }
}
