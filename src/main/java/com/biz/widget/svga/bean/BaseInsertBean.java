package com.biz.widget.svga.bean;

/**
 * Something inserted into an SVGA animation; key is the animation's dynamic-item key.
 */
public class BaseInsertBean {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
