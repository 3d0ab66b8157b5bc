// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ShopService {
    void showShop(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String openId, int openType,
                  Map<String, String> extraParams);

    void showTaokeShop(Activity activity, TradeProcessCallback callback, UiSettings uiSettings, String openId, int openType,
                       Map<String, String> extraParams, TaokeParams taokeParams);
}
