// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.trade.ui;

import android.app.Activity;

import com.alibaba.sdk.android.trade.model.TradeResult;

import java.util.ArrayList;
import java.util.List;

/** The SDK's trade page; it only keeps the result it is given. */
public class TradeWebViewActivity extends Activity {
    public List<Long> orderIds = new ArrayList<>();
    public TradeResult tradeResult;

    public void setResult(TradeResult result) {
        tradeResult = result;
    }
}
