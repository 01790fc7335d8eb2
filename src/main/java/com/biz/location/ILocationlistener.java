package com.biz.location;

/**
 * 定位结果回调
 */
public interface ILocationlistener {

    /**
     * 定位成功
     * @param location 定位结果
     */
    void onLocation(Location location);

    /**
     * 定位错误
     * @param id 错误id
     * @param errorMsg 错误内容
     */
    void onError(int id, String errorMsg);

}
