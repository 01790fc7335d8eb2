/*
 * Holds one image path string; its setter returns this so it can be set inline while constructing.
 */
package com.biz.accountapi.event;

public class SelectAvatarEvent {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public SelectAvatarEvent setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
