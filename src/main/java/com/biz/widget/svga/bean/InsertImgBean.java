/*
 * Holds the data for an image inserted under a BaseInsertBean key: a source URL, shape options
 * (circle flag, radius and Corner) and a Bitmap slot. All fields are plain mutable state with no
 * validation. Radius defaults to 0, and corner and bitmap stay null until set.
 */
package com.biz.widget.svga.bean;

import android.graphics.Bitmap;

import com.biz.widget.svga.corner.Corner;

public class InsertImgBean extends BaseInsertBean {

    private String imgUrl;

    private boolean isCircle;

    private int radius;

    private Corner corner;

    private Bitmap bitmap;

    public InsertImgBean() {

    }

    /**
     * Fills the key, URL and circle flag through the setters, so radius, corner and bitmap keep
     * their defaults.
     */
    public InsertImgBean(String avatarKey, String avatar, boolean isCircle) {
        setKey(avatarKey);
        setImgUrl(avatar);
        setCircle(isCircle);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Corner getCorner() {
        return corner;
    }

    public void setCorner(Corner corner) {
        this.corner = corner;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
