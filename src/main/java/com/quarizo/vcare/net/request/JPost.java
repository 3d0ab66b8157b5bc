/*
 * Builds a Volley POST request that sends its parameters as form fields, attaches a session
 * cookie, and turns the JSON reply into a ResultPair for the listener. A session id and token
 * given at construction replace the app's default session cookie for this request only. Like JGet,
 * it makes a single ten-second attempt and logs the request and reply through SLog. It also checks
 * the body for HTML pages and login prompts before parsing. Failures reach NetUtils.reportNetError
 * with the URL and parameters.
 */
package com.quarizo.vcare.net.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.umeng.UmengUtils;
import com.quarizo.vcare.util.SLog;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPost extends Request {

    private final Response.Listener listener;
    private final List<ParamPair> params;

    /**
     * The values 0 and the empty string mean no override; getHeaders uses the override only when
     * both are set.
     */
    private long sessionId = 0L;
    private String sessionToken = "";

    public JPost(String url, final List<ParamPair> params, Response.Listener listener) {
        super(Method.POST, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetUtils.reportNetError(error, url, params);
            }
        });
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.params = params;
        this.listener = listener;
        SLog.logList(url, params);
    }

    public JPost(String url, List<ParamPair> params, Response.Listener listener,
                 long sessionId, String sessionToken) {
        // The override is stored right after construction, before a caller can queue the request,
        // so getHeaders sees it when the request is sent.
        this(url, params, listener);
        this.sessionId = sessionId;
        this.sessionToken = sessionToken;
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        // Example: sessionId 42 with token "abc" sends that pair; sessionId 42 with an empty token
        // falls back to the default cookie.
        if (sessionId != 0 && !TextUtils.isEmpty(sessionToken)) {
            VCare.get().addSessionCookie(headers, sessionId, sessionToken);
        } else {
            VCare.get().addSessionCookie(headers);
        }

        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // Volley encodes this map as the form body. A repeated name keeps only its last value, and
        // null params sends no fields.
        Map<String, String> paramsMap = new HashMap<String, String>();
        if (params != null) {
            for (ParamPair pair : params) {
                paramsMap.put(pair.getName(), pair.getValue());
            }
        }
        return paramsMap;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String _tmp = new String(response.data);
        // The logging call is wrapped because getParams declares AuthFailureError; a failure there
        // is ignored and does not stop the parse.
        try {
            SLog.logList(getUrl(), getParams(), _tmp);
        } catch (Throwable t) {
        }
        if (_tmp.contains("<!DOCTYPE html>")) {
            // it is server error :(
            UmengUtils.logMessage(_tmp);
        }
        // This is the same substring login check as in JGet: a match calls
        // NetUtils.handleNeedLogin, but the body is still parsed below.
        if (_tmp.contains("LOGIN")
                || _tmp.contains("身份校验失败")) {
            NetUtils.handleNeedLogin();
        }
        Response response_ = null;
        // The listener receives whatever NetUtils.parseResultPair builds; the listeners in
        // UtilCenter cast it to ResultPair.
        try {
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            response_ = Response.success(NetUtils.parseResultPair(new JSONObject(jsonString)),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            response_ = Response.error(new ParseError(e));
        } catch (JSONException je) {
            response_ = Response.error(new ParseError(je));
        }
        return response_;
    }

}
