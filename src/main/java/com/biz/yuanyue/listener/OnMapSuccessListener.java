package com.biz.yuanyue.listener;

import android.view.View;

/**
 * 地图初始化完成
 */
public interface OnMapSuccessListener {
    /**
     * 地图初始化完成 ，定位资源已就绪
     */
    void onResourceReady(View defaultZoomControls);

    /**
     * 绘制好定位图标
     */
    void onLocalReady(View locationView);
}
