// Stand-in for the Umeng push SDK (com.umeng.message): the handler of arriving messages. The
// stand-in shows no notification of its own.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
