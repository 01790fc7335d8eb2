package com.biz.gift.giftlib.anim.model;

/**
 * What fills the stickers of the element with the same id (any element when the id is empty):
 * the avatar url and the nickname.
 */
public class VideoEffectMatchInfo {

    private final String id;
    private final String imgId;
    private final String text;

    public VideoEffectMatchInfo(String id, String imgId, String text) {
        this.id = id;
        this.imgId = imgId;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getImgId() {
        return imgId;
    }

    public String getText() {
        return text;
    }
}
