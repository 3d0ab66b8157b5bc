/*
 * Network helpers: the connection type from ConnectivityManager, query strings built from
 * ParamPair lists, the status/message pair read from a server reply, a one-time sign-out when the
 * server refuses the session, and error reports that post a FAIL event. handleNeedLogin works with
 * VCare's dealUnAuth flag and logout, and posts to the main thread so that flag is only read and
 * set there.
 */
package com.quarizo.vcare.net.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.ui.actvt.LoginActvt;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import de.greenrobot.event.EventBus;

public class NetUtils {
    /** Network types: -1 none, 0 mobile data (not Wi-Fi), 1 Wi-Fi. */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) VCare.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any connected network that is not Wi-Fi returns 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static boolean isNetworkUnavailable() {
        return getNetworkType() == -1;
    }

    /** url?name=value&... with the values URL-encoded; the url alone when there are none. */
    public static String appendParams(String url, List<ParamPair> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Joins with & when the url already has a query, so "/a?x=1" plus y=2 gives "/a?x=1&y=2".
        sb.append(url.contains("?") ? '&' : '?');
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            try {
                // URLEncoder writes a space as +, so the value "c d" is sent as c+d.
                sb.append(URLEncoder.encode(params.get(i).getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 must be supported by every Java platform, so this is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** {"status": ..., "message": ...}; a JSON message is kept as its JSON text. */
    public static ResultPair parseResultPair(JSONObject json) {
        Object message = json.opt("message");
        // A missing status gives an empty status; a missing or null message gives an empty
        // message.
        return new ResultPair(json.optString("status", ""),
                message == null || message == JSONObject.NULL ? "" : message.toString());
    }

    /** The server refused the session: sign out once and go back to the login screen. */
    public static void handleNeedLogin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VCare app = VCare.get();
                // Returns when a sign-out is already under way or no session exists. Because
                // logout makes authed() false, later calls also stop here.
                if (app.dealUnAuth || !app.authed()) {
                    return;
                }
                // Set before logout so that any call queued behind this one returns at the first
                // check.
                app.dealUnAuth = true;
                app.logout();
                Intent intent = new Intent(app, LoginActvt.class);
                // Passes killall=true to LoginActvt.
                intent.putExtra("killall", true);
                // Needed because the activity is started from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            }
        });
    }

    public static void reportNetError(VolleyError error, String url, List<ParamPair> params) {
        LogUtils.e("net error " + url + " " + params + " " + error);
    }

    /** Also posts the request's event as FAIL, so the screen waiting for it stops waiting. */
    public static void reportNetErrorWithCode(VolleyError error, String url, List params, int code) {
        reportNetError(error, url, params);
        // Only a positive code posts the event; it carries FAIL and a message saying the network
        // connection failed, and it lets the screen waiting on that code stop waiting.
        if (code > 0) {
            EventBus.getDefault().post(new MainEvent(code, "FAIL", "网络连接失败"));
        }
    }
}
