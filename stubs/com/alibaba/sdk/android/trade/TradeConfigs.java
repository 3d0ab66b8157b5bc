// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.trade): trade defaults.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {
    public static String defaultTaokePid;
}
