package com.quarizo.vcare.umeng;

import com.umeng.socialize.controller.UMSocialService;

/** A screen that shares through its own share controller. */
public interface ShareListener {
    UMSocialService getController();
}
