// Stand-in for the Umeng share SDK (com.umeng.socialize.controller), which no registry serves.
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
