// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: the shop-page task that the
// SDK class trade/e/b.java of the app tree starts. The shop page is not available here.
package com.alibaba.sdk.android.trade.e;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;

import java.util.Map;

final class d implements Runnable {
    private final TradeProcessCallback callback;

    d(b service, TradeProcessCallback callback, TaokeParams taokeParams, String openId, int openType, Map<String, String> extraParams, Activity activity) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CommonUtils.onFailure(callback, ResultCode.create(AlibabaSDK.NOT_AVAILABLE, "shop page not available"));
    }
}
