/*
 * Reads push message fields to pick which main-page tab a message code opens and to decide whether
 * a message is meant for the current user. InitUtils calls both methods from its push handlers.
 */
package com.quarizo.vcare.util;

import android.text.TextUtils;

import com.apkfuns.logutils.LogUtils;
import com.quarizo.vcare.VCare;
import com.quarizo.vcare.datastore.entity.PushMsg;

/**
 * 推送转换工具类
 */

public class PushUtils {

    /**
     * Codes 34002, 34003, 34008 and 34009 give tab 0; 34005, 34006, 34007 and 34010 give tab 1;
     * 34001 and 34004 give tab 2. Any other code, or a null message, gives -1. The result is
     * passed as the "push_tab" extra when MainActvtV1 is opened.
     */
    public static int getPushTabForCode(PushMsg pushMsg) {
        int tmpTab = -1;
        if (pushMsg != null) {
            switch (pushMsg.getCode()) {
                case 34001:
                    //处方单取消
                    LogUtils.e("test-push%s", "prf_cancel");
                    tmpTab = 2;
                    break;
                case 34002:
                    //设备预约取消
                    LogUtils.e("test-push%s", "dvc_cancel");
                    tmpTab = 0;
                    break;
                case 34003:
                    //测量报告共享
                    LogUtils.e("test-push%s", "dvc_share");
                    tmpTab = 0;
                    break;
                case 34004:
                    //处方共享
                    LogUtils.e("test-push%s", "dvc_share");
                    tmpTab = 2;
                    break;
                case 34005:
                    //专业建议
                    LogUtils.e("test-push%s", "dct_giveadvice");
                    tmpTab = 1;
                    break;
                case 34006:
                    //转诊
                    LogUtils.e("test-push%s", "ecg_source");
                    tmpTab = 1;
                    break;
                case 34007:
                    //心电会诊
                    LogUtils.e("test-push%s", "ecg_cdx");
                    tmpTab = 1;
                    break;
                case 34008:
                    //测量报告
                    LogUtils.e("test-push%s", "rpt_add");
                    tmpTab = 0;
                    break;
                case 34009:
                    //预约开始
                    LogUtils.e("test-push%s", "dvc_start");
                    tmpTab = 0;
                    break;
                case 34010:
                    //问诊结束
                    LogUtils.e("test-push%s", "dvc_end");
                    tmpTab = 1;
                    break;
                default:
                    break;
            }
        }
        return tmpTab;
    }

    /**
     * 统一的消息筛选方法,需要处理并弹出的消息必须通过此方法
     */
    public static boolean isReceiverMatch(PushMsg pushMsg) {
        boolean match = false;

        if (pushMsg != null) {
            // Receiver id "0" matches every user. Otherwise the id must be non-empty and equal,
            // ignoring case, to VCare.get().getUidStr(). A null message or an empty id gives
            // false.
            if ("0".equalsIgnoreCase(pushMsg.getReceiverid())) {
                match = true;
            } else if (!TextUtils.isEmpty(pushMsg.getReceiverid())
                    && pushMsg.getReceiverid().equalsIgnoreCase(VCare.get().getUidStr())) {
                match = true;
            }
        }

        return match;
    }
}
