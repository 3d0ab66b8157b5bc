/*
 * Drives registration, login and password reset against the sign endpoints. Each request method
 * returns true at once in test mode and false when offline or after queuing a Volley POST. The
 * server's answer arrives later as a MainEvent on the default EventBus, carrying the status and
 * raw message under a code for each operation. Sending a captcha, checking it, and the final
 * register or password change are separate requests, so callers move through them one event at a
 * time. Of the request methods, only login changes app state: in test mode through the demo
 * session, otherwise through the returned token and user.
 */
package com.quarizo.vcare.net;

import com.android.volley.Response;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.bus.MainEvent;
import com.quarizo.vcare.datastore.entity.AssistInfo;
import com.quarizo.vcare.datastore.sp.SpAssist;
import com.quarizo.vcare.datastore.table.User;
import com.quarizo.vcare.mng.Settings;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.request.JPost;
import com.quarizo.vcare.net.util.JSONUtils;
import com.quarizo.vcare.sign.RegisterInfo;
import com.quarizo.vcare.util.DumUtils;
import com.quarizo.vcare.util.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SignCenter extends DataCenter {

    public static final String    PATH_REGISTER                    = "/sign/register";

    public static final String    PATH_LOGIN                       = "/sign/login";

    public static final String    PATH_SEND_REGISTER_CAPTCHA       = "/sign/sendregistercaptcha";

    public static final String    PATH_VALIDATE_REGISTER_CAPTCHA   = "/sign/validateregistercaptcha";

    public static final String    PATH_SEND_FORGET_PW_CAPTCHA      = "/sign/sendforgetpwcaptcha";
    
    public static final String    PATH_VALIDATE_FORGET_PW_CAPTCHA  = "/sign/validateforgetpwcaptcha";
    
    public static final String    PATH_CHANGE_FORGET_PW            = "/sign/changeforgetpw";

    public static final int       DEFAULT_PAGE_SIZE                = 10;

    /**
     * Requests a registration captcha for mobile and posts 31002 with the server's status and
     * message.
     */
    public static boolean sendRegisterCaptcha(String mobile){
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", mobile));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_SEND_REGISTER_CAPTCHA), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        EventBus.getDefault().post(
                                new MainEvent(31002,
                                        status, json));
                    }
                }));
        return false;
    }

    /**
     * Makes the same request as sendRegisterCaptcha. Type 3 switches the event code to 31009 and
     * any other type keeps 31002, so different callers can listen separately.
     */
    public static boolean sendRegisterCaptchaWithType(String mobile,final int type){
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", mobile));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_SEND_REGISTER_CAPTCHA), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        int code = 31002;
                        switch (type){
                            case 3:
                                code = 31009;
                                break;
                            default:
                                break;
                        }
                        EventBus.getDefault().post(
                                new MainEvent(code,
                                        status, json));
                    }
                }));
        return false;
    }

    /**
     * Checks the captcha for this mobile and posts 31003; neither value is stored locally.
     */
    public static boolean validateRegisterCaptcha(String mobile,String code){
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", mobile));
        params.add(new ParamPair("captcha", code));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_VALIDATE_REGISTER_CAPTCHA), params,
                new Response.Listener<ResultPair>() {
                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        EventBus.getDefault().post(
                                new MainEvent(31003,
                                        status,json));
                    }
                }));
        return false;
    }

    /**
     * Posts mobile, password and code to the change-forgotten-password path and reports through
     * 31007; info.getPwd fills both pwd and newpwd.
     */
    public static boolean changeForgetPassword(RegisterInfo info) {
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", info.getMobile()));
        params.add(new ParamPair("pwd", info.getPwd()));
        params.add(new ParamPair("code", info.getCode()));
        params.add(new ParamPair("newpwd", info.getPwd()));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_CHANGE_FORGET_PW), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        EventBus.getDefault().post(
                                new MainEvent(31007,
                                        status, json));
                    }
                }));
        return false;
    }
    
    /**
     * Checks a forgotten-password captcha for this mobile and posts 31006.
     */
    public static boolean validateForgetPwCaptcha(String mobile,String code){
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", mobile));
        params.add(new ParamPair("captcha", code));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_VALIDATE_FORGET_PW_CAPTCHA), params,
                new Response.Listener<ResultPair>() {
                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        EventBus.getDefault().post(
                                new MainEvent(31006,
                                        status,json));
                    }
                }));
        return false;
    }

    /**
     * Requests a forgotten-password captcha; type 5 posts 31010 and any other type posts 31005.
     */
    public static boolean sendForgetPwCaptchaWithType(String mobile,final int type){
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", mobile));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_SEND_FORGET_PW_CAPTCHA), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        int code = 31005;
                        switch (type){
                            case 5:
                                code = 31010;
                                break;
                            default:
                                break;
                        }
                        EventBus.getDefault().post(
                                new MainEvent(code, status, json));
                    }
                }));
        return false;
    }

    /**
     * Creates the account from mobile, password and captcha code and posts 31004; this method sets
     * up no session.
     */
    public static boolean register(RegisterInfo info) {
        if (Settings.isTestMode) {
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", info.getMobile()));
        params.add(new ParamPair("pwd", info.getPwd()));
        params.add(new ParamPair("code", info.getCode()));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_REGISTER), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        EventBus.getDefault().post(
                                new MainEvent(31004,
                                        status, json));
                    }
                }));
        return false;
    }

    /**
     * In test mode, starts the demo session and returns without a request. Otherwise it posts
     * mobile and password; an event is posted on every response, but only a success sets up the
     * session.
     */
    public static boolean login(final RegisterInfo registerInfo,final int type) {
        if (Settings.isTestMode) {
            DumUtils.initDemoSession();
            return true;
        }
        if (isNoNetwork()) {
            return false;
        }
        List<ParamPair> params = new ArrayList<>();
        params.add(new ParamPair("mobile", registerInfo.getMobile()));
        params.add(new ParamPair("pwd", registerInfo.getPwd()));
        VolleyUtils.addRequest(new JPost(buildUrl(PATH_LOGIN), params,
                new Response.Listener<ResultPair>() {

                    @Override
                    public void onResponse(ResultPair pair) {
                        String status = pair.getStatus();
                        String json = pair.getMessage();
                        // Success is judged here by comparing the status string ignoring case, not
                        // by pair.isSuccess. The token is stored on the User and passed twice to
                        // setupSessionCookie, sharing is turned off, and the mobile is saved
                        // through SpAssist.
                        if ("SUCCESS".equalsIgnoreCase(status)) {
                            String apiToken = JSONUtils.getJsonString(json, "apitoken");
                            String userJson = JSONUtils.getJsonString(json, "user");
                            User user = JSONUtils.fromJson(userJson, User.class);
                            user.setApiToken(apiToken);
                            VCare.get().setupSessionCookie(apiToken, apiToken, user, userJson);
                            VCare.get().canShare = false;
                            AssistInfo info = new AssistInfo();
                            info.setMobile(registerInfo.getMobile());
                            SpAssist.saveAssistInfo(info);

                        }
                        // type 3 reports as 31008, type 5 as 31011, and any other value as 31001.
                        int resultCode = 31001;
                        switch (type){
                            case 3:
                                resultCode = 31008;
                                break;
                            case 5:
                                resultCode = 31011;
                                break;
                        }
                        EventBus.getDefault().post(
                                new MainEvent(resultCode, status, json));
                    }
                }));
        return false;
    }

    /**
     * Ends the session through the app's logout and also turns canShare off, as a successful login
     * does.
     */
    public static void logout2() {
        VCare.get().logout();
        VCare.get().canShare = false;
    }

}
