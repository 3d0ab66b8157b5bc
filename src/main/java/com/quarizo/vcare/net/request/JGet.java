/*
 * Builds a Volley GET request for the app's JSON API. Parameters are appended to the URL, the
 * session cookie is added to the headers, and the reply body is parsed into a ResultPair for the
 * listener. Each request makes one attempt with a ten-second timeout. Network or parse failures go
 * to NetUtils.reportNetErrorWithCode with the URL and a code.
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

public class JGet extends Request implements CodeRequest {
    private final Response.Listener listener;

    public JGet(String url, List<ParamPair> params,
                Response.Listener listener) {
        // Uses -1 as the code reported with failures.
        this(url, params, listener, -1);
    }

    public JGet(String url, List<ParamPair> params,
                Response.Listener listener, final int code) {
        // The parameters go into the URL here, so getParams below returns an empty map.
        super(Method.GET, NetUtils.appendParams(url, params),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetUtils.reportNetErrorWithCode(error, url, Collections.EMPTY_LIST, code);
                    }
                });
        this.listener = listener;
        // With zero retries, a timeout or failure after 10 000 ms is final and goes straight to
        // the error listener.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        SLog.logList(url, params);
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's base getHeaders returns an immutable empty map, so it is replaced by a HashMap
        // before the cookie is added.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        VCare.get().addSessionCookie(headers);

        return headers;
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return new HashMap<>();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // This decoding uses the platform default charset and serves only the logging and the
        // marker checks. The JSON parse below decodes the body again with the charset from the
        // response headers.
        String _tmp = new String(response.data);
        SLog.logList(getUrl(), _tmp);
        if (_tmp.contains("<!DOCTYPE html>")) {
            // it is server error :(
            UmengUtils.logMessage(new String(response.data));
        }
        // These are plain substring checks on the whole body. "LOGIN" anywhere, matched
        // case-sensitively, or the Chinese identity-check failure text triggers
        // NetUtils.handleNeedLogin. Parsing still continues afterwards.
        if (_tmp.contains("LOGIN")
                || _tmp.contains("身份校验失败")) {
            NetUtils.handleNeedLogin();
        }
        Response response_ = null;
        // Encoding and JSON errors become ParseError results, which Volley routes to the error
        // listener instead of deliverResponse.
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
