package com.biz.widget.svga.adapter;

import com.biz.widget.svga.callback.SVGAResLoadCallBack;

public interface SVGAResLoadAdapter {
    /**
     * 加载资源
     *
     * @param isRemote    是否是网络资源
     * @param res         资源路径
     * @param loadcallBack 回调
     */
    void loadSVGARes(boolean isRemote, String res, SVGAResLoadCallBack loadcallBack);

}
