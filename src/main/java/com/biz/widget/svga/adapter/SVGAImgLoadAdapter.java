/*
 * Hook that loads an image from a URL for the given context and hands the outcome to the callback.
 */
package com.biz.widget.svga.adapter;

import android.content.Context;

import com.biz.widget.svga.callback.SVGAImgLoadCallBack;

public interface SVGAImgLoadAdapter {

    void loadSVGAImg(Context context, String imgUrl, SVGAImgLoadCallBack callBack);
}
