/*
 * Serializable holder for the values of the registration form. Strings start empty and capTime
 * starts at -1, so unset fields never read as null.
 */
package com.quarizo.vcare.sign;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
    private int capTime = -1;
    private String mobile = "";
    private String cap = "";
    private String pwd = "";
    private String code = "";

    public String getCap() {
        return cap;
    }

    public int getCapTime() {
        return capTime;
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    /**
     * A zero is ignored, e.g. setCapTime(60) then setCapTime(0) leaves 60.
     */
    public void setCapTime(int capTime) {
        if (capTime != 0) {
            this.capTime = capTime;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
