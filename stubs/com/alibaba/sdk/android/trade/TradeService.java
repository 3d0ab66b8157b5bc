// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.trade): the trade page is not available
// here, so show() answers through the callback's failure path.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.page.ItemDetailPage;
import com.alibaba.sdk.android.webview.UiSettings;
import com.taobao.tae.sdk.model.TaokeParams;

public class TradeService {
    public void show(ItemDetailPage page, TaokeParams taokeParams, Activity activity, UiSettings uiSettings,
                     TradeProcessCallback callback) {
        callback.onFailure(AlibabaSDK.NOT_AVAILABLE, "交易页面不可用: " + page.getItemId());
    }
}
