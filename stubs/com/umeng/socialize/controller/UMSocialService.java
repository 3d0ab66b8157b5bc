// Stand-in for the Umeng share SDK (com.umeng.socialize.controller): sharing is not available
// here, so every post ends in its listener with a failure status.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    /** The status a post ends with: the platform is not available. */
    public static final int NOT_AVAILABLE = 40000;
    private final Config config = new Config();
    private String shareContent = "";

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(media, NOT_AVAILABLE, new SocializeEntity());
    }

    public static class Config {
        private final Map<SHARE_MEDIA, String> follows = new HashMap<>();

        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }

        public void addFollow(SHARE_MEDIA media, String uid) {
            follows.put(media, uid);
        }
    }
}
