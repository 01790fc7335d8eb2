/*
 * One-method callback that receives the chosen image as a path string.
 */
package com.biz.accountapi.selectimage;

public interface SelectImageCallback {
    void selectImage(String imagePath);
}
