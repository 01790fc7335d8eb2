package com.biz.roomlogic.gift;

/**
 * A gift a user holds, as the gift list rows show it: its icon.
 */
public class UserGift {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
