// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.trade.impl;

import com.alibaba.sdk.android.trade.model.TradeResult;

import java.util.List;

/** The SDK's order checker: no order can be checked here, so there is no result. */
public class d {
    public static final d a_4 = new d();

    public static TradeResult b(List<Long> orderIds) {
        return null;
    }
}
