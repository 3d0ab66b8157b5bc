// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: a trade service the app
// cannot reach here. Init reports that the SDK is not available; its services answer the same.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.TradeService;

public class AlibabaSDK {
    public static final int NOT_AVAILABLE = 10010;

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onFailure(NOT_AVAILABLE, "Alibaba SDK not available");
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == TradeService.class) {
            return (T) new TradeService();
        }
        return null;
    }
}
