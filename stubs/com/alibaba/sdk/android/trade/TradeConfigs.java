// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.trade): trade defaults.
package com.alibaba.sdk.android.trade;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public class TradeConfigs {
    public static String defaultTaokePid;
    public static String defaultISVCode;
    public static String defaultItemDetailWebViewType;
    public static TradeProcessCallback defaultTradeProcessCallback;
}
