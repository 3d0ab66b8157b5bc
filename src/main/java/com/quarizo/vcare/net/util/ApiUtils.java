package com.quarizo.vcare.net.util;

import com.quarizo.vcare.mng.Settings;

/**
 * Server addresses, all derived from Settings.currentHost.
 */
public class ApiUtils {
    public static String getBaseUrl() {
        return "http://" + Settings.currentHost;
    }

    public static String getOpenApiUrl() {
        return getBaseUrl() + "/api";
    }
}
