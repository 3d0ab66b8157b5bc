/*
 * Builds a Volley POST request with form-field parameters whose reply reaches the listener as the
 * raw JSONObject, not a ResultPair. It always uses the app's default session cookie. It logs the
 * request and the reply between marker lines through LogUtils at error level. It makes one
 * ten-second attempt, and failures are reported by NetUtils.reportNetError with the URL and
 * parameters.
 */
package com.quarizo.vcare.net.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.umeng.UmengUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JPostJSON extends Request {

    private final Response.Listener listener;
    private final List<ParamPair> params;

    public JPostJSON(String url,
                     final List<ParamPair> params,
                     Response.Listener listener) {
        super(Method.POST, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetUtils.reportNetError(error, url, params);
            }
        });
        // No retries, so each request gets a single 10-second attempt.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        this.params = params;
        this.listener = listener;
        // Marker lines bracket the URL and parameters so that each request's log block can be
        // found; parseNetworkResponse brackets the reply the same way.
        LogUtils.e("request-start--->");
        LogUtils.e(url);
        LogUtils.e(params);
        LogUtils.e("request-start--->");
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Replaced because Volley's base map is an immutable empty map that cannot take the
        // cookie.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        VCare.get().addSessionCookie(headers);

        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // A later pair with the same name overwrites an earlier one; null params sends no fields.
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
        LogUtils.e("request-end--->");
        LogUtils.e(getUrl());
        // Wrapped because getParams declares AuthFailureError; a failure only skips this log line.
        try {
            LogUtils.e(getParams());
        } catch (Throwable t) {
        }
        LogUtils.e(_tmp);
        LogUtils.e("request-end--->");
        // An HTML page is sent to UmengUtils.logMessage, but parsing still runs. A body that does
        // not start as a JSON object then fails below with a ParseError.
        if (_tmp.contains("<!DOCTYPE html>")) {
            // it is server error :(
            UmengUtils.logMessage(_tmp);
        }
        if (_tmp.contains("LOGIN")
                || _tmp.contains("身份校验失败")) {
            NetUtils.handleNeedLogin();
        }
        Response response_ = null;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Unlike JPost, the JSONObject itself is delivered, so nothing here extracts a status
            // or message.
            response_ = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            response_ = Response.error(new ParseError(e));
        } catch (JSONException je) {
            response_ = Response.error(new ParseError(je));
        }
        return response_;
    }

}
