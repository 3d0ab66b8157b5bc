/*
 * Builds absolute URLs for server-rendered report and tip pages by appending paths and ids to the
 * ApiUtils base URL, and recognises tip pages among loaded URLs by substring match.
 */
package com.quarizo.vcare.net;

import com.quarizo.vcare.net.util.ApiUtils;

public class RqsCenter extends DataCenter {

    public static String getReportViewUrl(final long rid){
        return ApiUtils.getBaseUrl() + "/report/view/" + rid;
    }

    public static String getReportHealthTipUrl(final long rid,final long hid){
        // For example, rid 12 and hid 3 give the base URL followed by
        // /report/healthtip/12?healthtipid=3.
        return ApiUtils.getBaseUrl() + "/report/healthtip/" + rid +"?healthtipid=" + hid;
    }

    public static String getDoctorAdviceUrl(final long rid){
        return ApiUtils.getBaseUrl() + "/report/doctoradvice/" + rid;
    }

    public static String getAllHealthTipsUrl(){
        return ApiUtils.getBaseUrl() + "/healthtip/all";
    }

    public static String getVcareAdviceUrl(final long rid){
        return ApiUtils.getBaseUrl() + "/report/vcareadvice/" + rid;
    }

    /**
     * Matches only when the path appears after index 0, as it does in every URL built above; a
     * null url gives false.
     */
    public static boolean isAllHealthTipsUrl(String url){
        boolean isTipsUrl  = false;
        try {
            if(url != null && url.indexOf("/healthtip/all") > 0){
                isTipsUrl = true;
            }
        } catch (Throwable throwable) {
            isTipsUrl = false;
        }
        return isTipsUrl;
    }

    public static boolean isReportHealthTipUrl(String url){
        boolean isTipUrl  = false;
        try {
            if(url != null && url.indexOf("/report/healthtip") > 0){
                isTipUrl = true;
            }
        } catch (Throwable throwable) {
            isTipUrl = false;
        }
        return isTipUrl;
    }
}
