// Stand-in for the Alibaba (Baichuan) SDK, which no registry serves: only what the two SDK classes
// of the app tree (trade/e/b.java, trade/f/a.java) call. The trade page is not available here.
package com.alibaba.sdk.android.message;

public class Message {
    public final int code;
    public final String message;

    private Message(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Message create(int code, String message) {
        return new Message(code, message);
    }
}
