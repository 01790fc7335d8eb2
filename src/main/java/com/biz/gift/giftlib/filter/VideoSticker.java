package com.biz.gift.giftlib.filter;

import android.graphics.Bitmap;

import com.biz.gift.giftlib.anim.model.Element;

/**
 * An image drawn over the effect video (an avatar or a nickname) for its element, sized in
 * pixels, with the bitmap handed over by its provider.
 */
public class VideoSticker {

    public Element element;
    private String stickerType;
    private long duration;
    private int width;
    private int height;
    private ImageProvider imageProvider;

    public interface ImageProvider {
        Bitmap getBitmap();
    }

    public String getStickerType() {
        return stickerType;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }
}
