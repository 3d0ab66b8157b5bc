package com.quarizo.vcare.umeng;

import android.app.Activity;
import android.text.TextUtils;

import com.quarizo.vcare.VCare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import java.util.LinkedHashMap;
import java.util.Map;

public class UmengUtils {
    public static void checkForUpdate(Activity activity) {
        UmengUpdateAgent.update(activity);
    }

    /** Share platforms by the labels of R.array.share_texts. */
    public static Map<String, SHARE_MEDIA> getSharePlatformMap() {
        Map<String, SHARE_MEDIA> map = new LinkedHashMap<>();
        map.put("微信", SHARE_MEDIA.WEIXIN);
        map.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
        map.put("新浪微博", SHARE_MEDIA.SINA);
        map.put("QQ", SHARE_MEDIA.QQ);
        map.put("QQ空间", SHARE_MEDIA.QZONE);
        map.put("邮件", SHARE_MEDIA.EMAIL);
        return map;
    }

    /**
     * Puts the content into the controller for the platform. False when there is no platform,
     * controller or link to share.
     */
    public static boolean shareContent(UMSocialService controller, ShareContent content, Activity activity, SHARE_MEDIA media) {
        if (controller == null || content == null || media == null || TextUtils.isEmpty(content.getShareUrl())) {
            return false;
        }
        controller.setShareContent(content.getShareTitle() + "\n" + content.getShareDes() + "\n" + content.getShareUrl());
        return true;
    }

    /** Reports a server error page to analytics. */
    public static void logMessage(String message) {
        MobclickAgent.reportError(VCare.get(), message);
    }
}
