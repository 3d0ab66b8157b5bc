// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.util;

public class ResourceUtils {
    public static String getString(String name) {
        return name;
    }
}
