// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which no registry serves.
// A plain push service: enable() registers this install under a generated device token; no
// message ever arrives from outside. Only the members the app calls.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    public static boolean DEBUG = false;
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setPushCheck(boolean check) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageChannel(String channel) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = UmengRegistrar.register(context);
        if (callback != null) {
            callback.onRegistered(token);
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void onAppStart() {
    }
}
