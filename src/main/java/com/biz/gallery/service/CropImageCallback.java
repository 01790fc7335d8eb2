/*
 * Callback receiving a file path and a rotation degree on crop.
 */
package com.biz.gallery.service;

public interface CropImageCallback {

    void onCrop(String filePath,int realDegree);
}
