/*
 * Holds what a page shares, in a serializable form that can travel in an Intent extra.
 */
package com.quarizo.vcare.umeng;

import java.io.Serializable;

/** What a page shares: title, description, icon and link. */
public class ShareContent implements Serializable {
    /**
     * The text fields start as "", so their getters return null only after a setter was given
     * null.
     */
    private String shareTitle = "";
    private String shareDes = "";
    /**
     * Resource id of the icon; this class sets it but has no getter.
     */
    private int shareIcon;
    private String shareUrl = "";

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
