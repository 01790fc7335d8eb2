package com.biz.gift.giftlib.anim.model;

import java.util.List;

/**
 * An effect resource's config (config.json in its folder): the video file, its size, and either
 * a list of sticker elements or one avatar and one text.
 */
public class VideoEffectModel {

    private String videoPath;
    private int width;
    private int height;
    private int originVideoWidth;
    private List<Element> elements;
    private Element avatar;
    private Element text;

    public String getVideoPath() {
        return videoPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOriginVideoWidth() {
        return originVideoWidth;
    }

    public List<Element> getElements() {
        return elements;
    }

    public Element getAvatar() {
        return avatar;
    }

    public Element getText() {
        return text;
    }
}
