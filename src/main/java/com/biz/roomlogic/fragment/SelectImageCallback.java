/*
 * Contract through which the image picker reports a chosen path, or null.
 */
package com.biz.roomlogic.fragment;

public interface SelectImageCallback {
    void selectImage(String selectedUrl);

}
