// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.trade.impl;

import java.util.HashMap;
import java.util.Map;

/** The SDK's trade settings. */
public class e {
    public static final e a = new e();
    private final Map<String, String> values = new HashMap<>();

    public String getStringValue(String key, String defaultValue) {
        String v = values.get(key);
        return v == null ? defaultValue : v;
    }
}
