// Stand-in for the Umeng push SDK (com.umeng.message): the device token of this install, made
// when PushAgent.enable() first registers and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
    private static final String PREFS = "umeng_push_standin";

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("token", "");
    }

    static String register(Context context) {
        String token = getRegistrationId(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).commit();
        }
        return token;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
