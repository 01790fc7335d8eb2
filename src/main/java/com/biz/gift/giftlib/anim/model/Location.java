package com.biz.gift.giftlib.anim.model;

/**
 * Where the video is laid out in its view, in pixels.
 */
public class Location {
    public int left;
    public int top;
    public int width;
    public int height;
}
