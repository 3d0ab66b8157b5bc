package com.quarizo.vcare.datastore.entity;

/** What the app remembers across sign-ins (SharedPreferences key assist_info). */
public class AssistInfo {
    private String mobile = "";

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
