/*
 * Holds one photo string; the setter returns this so construction and assignment can be chained.
 */
package com.biz.accountapi.event;

public class UpdateHeadEvent {
    private String photo;

    public String getPhoto() {
        return photo;
    }

    public UpdateHeadEvent setPhoto(String photo) {
        this.photo = photo;
        return this;
    }
}
