/*
 * A progress-dialog task that finishes a trade web view. It fetches the trade result for the
 * activity's orderIds off the UI thread and stores it as the activity's result. Result code 10009
 * is set instead when the orders come back empty or the work throws.
 */
package com.alibaba.sdk.android.trade.f;

import android.app.Activity;

import com.alibaba.sdk.android.message.Message;
import com.alibaba.sdk.android.task.TaskWithDialog;
import com.alibaba.sdk.android.trace.AliSDKLogger;
import com.alibaba.sdk.android.trade.impl.d;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.alibaba.sdk.android.trade.ui.TradeWebViewActivity;
import com.alibaba.sdk.android.util.ResourceUtils;

public final class a extends TaskWithDialog {
    public a(Activity activity) {
        super(activity);
    }

    @Override
    protected final void onPreExecute() {
        this.dialogHelper.showProgressDialog(ResourceUtils.getString("com_taobao_tae_sdk_trade_confirm_progress_message"));
    }

    @Override
    protected final Object asyncExecute(Object[] params) {
        // This task assumes its activity is a TradeWebViewActivity.
        TradeWebViewActivity tradeWebViewActivity = (TradeWebViewActivity) this.activity;
        d instance = d.a_4;
        TradeResult result = d.b(tradeWebViewActivity.orderIds);
        // The result counts as empty only when it is null or both order lists are null. An empty
        // but non-null list is still passed through.
        if (result == null || (result.payFailedOrders == null && result.paySuccessOrders == null)) {
            AliSDKLogger.log("trade", Message.create(10009, "empty orders"));
            tradeWebViewActivity.setResult(10009);
        } else {
            tradeWebViewActivity.setResult(result);
        }
        return null;
    }

    @Override
    protected final void doFinally() {
        super.doFinally();
    }

    @Override
    protected final void doWhenException(Throwable th) {
        // An exception is logged under the same code 10009 as the empty case, so callers see one
        // failure code either way.
        AliSDKLogger.log("trade", Message.create(10009, th.getMessage()));
        ((TradeWebViewActivity) this.activity).setResult(10009);
    }
}
