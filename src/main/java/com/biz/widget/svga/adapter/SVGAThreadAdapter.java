package com.biz.widget.svga.adapter;

public interface SVGAThreadAdapter {

    /**
     * 执行该tag相关任务
     *
     * @param tag tag标志
     */
    void executeTaskByTag(String tag);


    /**
     * 取消该tag任务
     *
     * @param tag tag值
     */
    void cancelTaskByTag(String tag);
}
