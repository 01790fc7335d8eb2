package com.biz.gift.giftlib.anim.model;

/**
 * One sticker of an effect's config: an avatar (type 1) or a nickname text (type 2) drawn over
 * the video. Width and height are fractions of the frame; fontPixel is the text size in video
 * pixels (0: use fontSize); maxLen is the nickname length before it is cut.
 */
public class Element {

    private String id;
    private int type;
    private String url;
    private String text;
    private String backgroundPath;
    private int fontSize;
    private int fontPixel;
    private int maxLen;
    private float width;
    private float height;
    private String textColor;
    /** Avatars are drawn in a circle. */
    public transient boolean useCircle;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontPixel() {
        return fontPixel;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getTextColor() {
        return textColor;
    }
}
