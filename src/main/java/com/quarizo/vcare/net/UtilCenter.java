/*
 * Sends three utility calls to the backend: a share-permission check, an upload of a push device
 * token, and a check of whether a mobile number is registered. Each method can stop early in test
 * mode or when offline; otherwise it builds its parameters and URL and queues a JGet or JPost
 * through VolleyUtils, then returns at once. The reply arrives later in a listener that unpacks
 * the ResultPair and posts status and message as a MainEvent on the default EventBus. The meaning
 * of each boolean return is given at each method.
 */
package com.quarizo.vcare.net;

import com.android.volley.Response;
import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JGet;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.util.InitUtils;
import com.quarizo.vcare.util.SpUtils;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UtilCenter extends DataCenter {

    public static final String canShareUrl = "/util/canishare";
    public static final String mobileRegisteredUrl = "/util/ismobileregistered";
    public static final String setUmTokenUrl = "/user/setumtoken";

    /**
     * Returns true only in test mode, without any request; offline it returns false and posts no
     * event. Otherwise it returns false after queuing a GET whose reply is posted under the
     * caller's code.
     */
    public static boolean checkCanShare(final int code) {
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList<>();
        String url = buildUrl(canShareUrl);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((ResultPair) response);
            }

            private void handleResult(ResultPair response) {
                String status = response.getStatus();
                String message = response.getMessage();
                // The message is read as a boolean. Boolean.valueOf gives true only for "true" in
                // any case, so any other text, including null, stores false in
                // VCare.get().canShare.
                try {
                    // message canShare or not
                    VCare.get().canShare = Boolean.valueOf(message);
                } catch (Throwable t) {
                }
                // Posted after canShare is assigned, so a subscriber that reads
                // VCare.get().canShare while handling this event sees the value from this reply.
                EventBus.getDefault().post(new MainEvent(code, status, message));
            }
        };
        // No code is passed to JGet, so a failure of this request is reported with JGet's default
        // code of -1.
        VolleyUtils.addRequest(new JGet(url, params, listener));

        return false;
    }

    /**
     * Offline, it posts a FAIL event under code 35001 with the no-network string resource and
     * returns true, because the outcome is already delivered. Otherwise it queues a POST of the
     * token and returns false. Both branches handle the reply the same way: on success
     * InitUtils.initialized is cleared, then status and message are posted under 35001.
     */
    public static boolean uploadUmToken(String token, final boolean dontLogin) {
        if (isNoNetwork()) {
            EventBus.getDefault().post(new MainEvent(35001, "FAIL", R.string.no_net));
            return true;
        }

        List<ParamPair> params = new ArrayList<>();
        // ParamPair turns the value into text with String.valueOf, so a null token is sent as the
        // string "null".
        params.add(new ParamPair("umtoken", token));
        String url = buildUrl(setUmTokenUrl);
        // When dontLogin is true, the request carries the current uid and the token stored in
        // SpUtils. JPost uses these for the session cookie when the uid is nonzero and the token
        // is non-empty; the else branch uses the app's default session cookie.
        if (dontLogin) {
            VolleyUtils.addRequest(new JPost(url, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ResultPair) response);
                }

                private void handleResult(ResultPair response) {
                    String status = response.getStatus();
                    String message = response.getMessage();
                    if (isSuccess(status)) {
                        // Reset only on success, so a failed upload leaves the initialized flag as
                        // it was.
                        InitUtils.initialized = false;
                    }
                    EventBus.getDefault().post(new MainEvent(35001, status, message));
                }
            }, getCurrentUid(), SpUtils.getToken()));
        } else {
            VolleyUtils.addRequest(new JPost(url, params, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResult((ResultPair) response);
                }

                private void handleResult(ResultPair response) {
                    String status = response.getStatus();
                    String message = response.getMessage();
                    if (isSuccess(status)) {
                        InitUtils.initialized = false;
                    }
                    EventBus.getDefault().post(new MainEvent(35001, status, message));
                }
            }));
        }

        return false;
    }

    /**
     * 发送um device token。
     *
     * @return true-直接拿到结果，false-上层要等EventBus通知
     */
    public static boolean setUmToken(String token) {
        // Always takes the default-session path of uploadUmToken.
        return uploadUmToken(token, false);
    }

    /**
     * 检查手机号是否已被注册
     *
     * @param mobileNumber 手机号
     */
    public static boolean checkMobileRegistered(String mobileNumber) {
        // Test mode returns true without contacting the server; offline returns false with no
        // event. Otherwise the reply is posted under code 50001 and false is returned.
        if (Settings.isTestMode) {
            return true;
        }

        if (isNoNetwork()) {
            return false;
        }

        List<ParamPair> params = new ArrayList<>();
        // Sent as a form field in the POST body, not in the URL.
        params.add(new ParamPair("mobile", mobileNumber));
        String url = buildUrl(mobileRegisteredUrl);
        Response.Listener listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResult((ResultPair) response);
            }

            private void handleResult(ResultPair response) {
                String status = response.getStatus();
                String message = response.getMessage();
                EventBus.getDefault().post(new MainEvent(50001, status, message));
            }
        };
        VolleyUtils.addRequest(new JPost(url, params, listener));
        return false;
    }
}
