package com.biz.widget.svga.callback;

import android.graphics.Bitmap;

/**
 * Result of SVGAImgLoadAdapter.loadSVGAImg: the loaded image, or why it failed.
 */
public interface SVGAImgLoadCallBack {

    void onSuccess(Bitmap bitmap);

    void onFail(String errorMsg);
}
