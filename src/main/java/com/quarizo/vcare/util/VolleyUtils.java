/*
 * Submits Volley requests to the application's shared RequestQueue, counting each submission in
 * addCount, and cancels queued requests by tag. logCounts prints both counters as one JSON object
 * and ignores any failure. Both cancelByTag forms use the same matching rule: one works on a given
 * queue and the other on the shared queue.
 */
package com.quarizo.vcare.util;

import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;

import org.json.JSONObject;

public class VolleyUtils {
    public static int addCount = 0;
    public static int getCount = 0;

    public static void logCounts() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lihua-print", "printNum");
            jsonObject.put("addnum", addCount);
            jsonObject.put("getnum", getCount);
            LogUtils.e(jsonObject);
        } catch (Throwable e) {

        }
    }

    /**
     * Queues the request without setting a tag, so cancelByTag can match it only if a tag was set
     * beforehand.
     */
    public final static void addRequest(int what, Request request) {
        addCount++;
        getQueue2().add(request);
    }

    public final static void addRequest(Request request) {
        addCount++;
        getQueue2().add(request);
    }

    public final static void addRequestWithTag(Request request, int what) {
        addCount++;
        // The int is boxed to an Integer tag, which cancelByTag compares by value.
        request.setTag(what);
        getQueue2().add(request);
    }

    private static RequestQueue getQueue2() {
        return VCare.get().getQueue();
    }

    public static void cancelByTag(RequestQueue q, @NonNull final Object tag) {
        q.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                // Integers match by value and strings ignoring case, so "Login" cancels a request
                // tagged "login". A tag of 3 does not cancel one tagged "3", and a null on either
                // side never matches.
                boolean eq = true;
                Object requestTag = request.getTag();
                if (tag != null && requestTag != null) {
                    if (requestTag instanceof Integer && tag instanceof Integer) {
                        eq = ((Integer) requestTag).intValue() == ((Integer) tag).intValue();
                    } else if (requestTag instanceof String && tag instanceof String) {
                        eq = ((String) tag).equalsIgnoreCase((String) requestTag);
                    } else {
                        eq = false;
                    }
                } else {
                    eq = false;
                }
                return eq;
            }
        });
    }

    public static void cancelByTag(@NonNull final Object tag) {
        getQueue2().cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                // Applies the same rule as the queue-taking form above, to the shared queue.
                boolean eq = true;
                Object requestTag = request.getTag();
                if (tag != null && requestTag != null) {
                    if (requestTag instanceof Integer && tag instanceof Integer) {
                        eq = ((Integer) requestTag).intValue() == ((Integer) tag).intValue();
                    } else if (requestTag instanceof String && tag instanceof String) {
                        eq = ((String) tag).equalsIgnoreCase((String) requestTag);
                    } else {
                        eq = false;
                    }
                } else {
                    eq = false;
                }
                return eq;
            }
        });
    }
}
