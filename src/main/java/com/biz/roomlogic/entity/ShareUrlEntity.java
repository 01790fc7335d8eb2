package com.biz.roomlogic.entity;

/**
 * The link that shares a room (/share/getShareUrl); empty means nothing is shared.
 */
public class ShareUrlEntity {

    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
