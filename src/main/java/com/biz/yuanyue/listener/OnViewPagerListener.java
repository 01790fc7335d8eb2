/*
 * Callbacks for a paging view: setup finished, a page released with its direction, a page
 * selected.
 */
package com.biz.yuanyue.listener;

public interface OnViewPagerListener {
    /**
     * 初始化完成
     */
    void onInitComplete();

    /**
     * 释放该页面
     */
    void onPageRelease(boolean isNext, int position);

    /**
     * 选中新页面
     */
    void onPageSelected(int position, boolean bottom);
}
