// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class CommonUtils {
    /** The SDK never finishes initialising here, so the waiting task ends in the not-available failure. */
    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String api) {
        onFailure(callback, ResultCode.create(AlibabaSDK.NOT_AVAILABLE, api + " not available"));
    }

    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }
}
