package com.biz.widget.svga.adapter;

import android.content.Context;

public interface SVGAGotoAdapter {
    /**
     * 通过type来执行跳转逻辑
     *
     * @param context context
     * @param target  目标
     */
    void executeGoto(Context context, String type, String target);
}
