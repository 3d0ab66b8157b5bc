// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.trace;

import android.util.Log;

import com.alibaba.sdk.android.message.Message;

public class AliSDKLogger {
    public static void log(String tag, Message message) {
        Log.w(tag, message.code + " " + message.message);
    }
}
