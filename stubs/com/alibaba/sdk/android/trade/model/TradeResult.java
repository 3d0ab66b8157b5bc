// Stand-in for the Alibaba SDK (com.alibaba.sdk.android.trade.model): a finished trade.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
    public java.util.List<Long> paySuccessOrders;
    public java.util.List<Long> payFailedOrders;
}
