package com.biz.widget.svga.callback;

import java.io.InputStream;

/**
 * Result of SVGAResLoadAdapter.loadSVGARes: the resource's stream, or one of the ErrorConstant
 * texts.
 */
public interface SVGAResLoadCallBack {

    void onSuccess(InputStream in);

    void onFail(String errorMsg);
}
