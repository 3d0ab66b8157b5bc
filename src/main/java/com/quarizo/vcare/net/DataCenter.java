/*
 * Shared helpers for the network centers: an offline check, a status comparison, the current user
 * id, and building full API URLs from a path.
 */
package com.quarizo.vcare.net;

import com.quarizo.vcare.R;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.net.util.ApiUtils;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.util.SMsg;

public class DataCenter {

    protected final static String SUCCESS_CODE = "SUCCESS";
    protected final static String FAIL_CODE    = "FAIL";

    /**
     * Shows the no-network toast as a side effect, so callers need not warn the user again.
     */
    public static boolean isNoNetwork() {
        boolean isNo = NetUtils.isNetworkUnavailable();
        if (isNo) {
            SMsg.showToastRes(R.string.no_net);
        }
        return isNo;
    }

    /**
     * The comparison ignores case, so "success" also counts, and a null status yields false.
     */
    public static boolean isSuccess(String status) {
        return SUCCESS_CODE.equalsIgnoreCase(status);
    }

    public static long getCurrentUid() {
        return VCare.get().getUid();
    }

    public static String buildUrl(String pathTmp) {
        return ApiUtils.getOpenApiUrl() + pathTmp;
    }

}
