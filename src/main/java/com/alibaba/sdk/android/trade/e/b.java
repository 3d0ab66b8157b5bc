/*
 * Opens a shop page through the trade SDK's ShopService, in a plain or a taoke form, both sharing
 * the single instance a. Each public call first picks a callback, falling back to the configured
 * default, then hands the work to CommonUtils.startInitWaitTask under an "api_..." tag. Request
 * parameters are assembled by access$3400, and the handler names to try are picked by access$3500
 * through the mode mapping in b.
 */
package com.alibaba.sdk.android.trade.e;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ShopService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.impl.e;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class b implements ShopService {
    public static final ShopService a = new b();

    // Builds the tracking parameters for a shop request, filling in configured defaults
    static Map access$3400(String api, String openId, int openType, TaokeParams taokeParams, Map extraParams) {
        // Order matters here: caller extras go in first, then taoke fields replace any caller pid,
        // and the configured defaults fill in only keys that are still missing. The trade_* keys
        // are written last and so always replace same-named extras.
        Map params = new HashMap<>();
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        if (!params.containsKey("isv_code") && TradeConfigs.defaultISVCode != null) {
            params.put("isv_code", TradeConfigs.defaultISVCode);
        }
        if (taokeParams != null) {
            params.put("unionId", taokeParams.unionId);
            params.put("pid", taokeParams.pid);
            params.put("subPid", taokeParams.subPid);
        }
        if (!params.containsKey("pid") && TradeConfigs.defaultTaokePid != null) {
            params.put("pid", TradeConfigs.defaultTaokePid);
        }
        params.put("trade_api", api);
        params.put("trade_openId", openId);
        params.put("trade_openType", String.valueOf(openType));
        return params;
    }

    // Resolves the shop handler names to try, or null when none applies
    static String[] access$3500(String mode) {
        String configuredMode = e.a.getStringValue("TRADE_SHOP_MODE", "auto");
        // A TRADE_SHOP_MODE value other than "auto" overrides the mode passed in. For example,
        // with "auto", mode "taobaoH5" and default type "baichuanH5", the result is
        // ["taobaoH5TaobaoShopHandler", "baiChuanH5TaobaoShopHandler"].
        String handler = b(!"auto".equals(configuredMode) ? configuredMode : mode);
        String defaultHandler = b(TradeConfigs.defaultItemDetailWebViewType);
        List handlers = new ArrayList<>(2);
        if (handler != null) {
            handlers.add(handler);
        }
        if (defaultHandler != null) {
            handlers.add(defaultHandler);
        }
        // Both entries can be the same name when the two modes match, and unknown modes simply add
        // nothing.
        return handlers.size() == 0 ? null : (String[]) handlers.toArray(new String[0]);
    }

    @Override
    public final void showShop(final Activity activity, final TradeProcessCallback tradeProcessCallback, final UiSettings uiSettings, final String openId, final int i, final Map<String, String> map) {
        final TradeProcessCallback tradeProcessCallback2 = tradeProcessCallback != null ? tradeProcessCallback : TradeConfigs.defaultTradeProcessCallback;
        // The uiSettings argument is not passed on from here.
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback2, new c(this, tradeProcessCallback2, openId, i, map, activity), "api_showShop");
    }

    @Override
    public final void showTaokeShop(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, String openId, int i, Map<String, String> map, TaokeParams taokeParams) {
        final TradeProcessCallback callback = tradeProcessCallback != null ? tradeProcessCallback : TradeConfigs.defaultTradeProcessCallback;
        // A missing taokeParams or an empty pid fails at once with result code 14, naming the
        // fields, and no task is started.
        if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(callback, ResultCode.create(14, "taokeParams,taokeParams.pid"));
        } else {
            final Activity activity2 = activity;
            final TaokeParams taokeParams2 = taokeParams;
            final String str = openId;
            final int i2 = i;
            final Map<String, String> map2 = map;
            CommonUtils.startInitWaitTask(activity2, callback, new d(this, callback, taokeParams2, str, i2, map2, activity2), "api_showTaokeShop");
        }
    }

    /**
     * Maps a mode string to its handler name. A null or unrecognized mode gives null, because
     * equals is called on the literal.
     */
    static String b(String str) {
        if ("baichuanH5".equals(str)) {
            return "baiChuanH5TaobaoShopHandler";
        }
        if ("taobaoH5".equals(str)) {
            return "taobaoH5TaobaoShopHandler";
        }
        if ("taobaoNative".equals(str)) {
            return "nativeTaobaoShopHandler";
        }
        return null;
    }
}
