package com.biz.location;

/**
 * 定位实现接口
 *
 */
public interface ILocationClient {

    /**
     * 添加监听
     * @param listener 定位结果回调
     */
    void addLocationListener(ILocationlistener listener);

    /**
     * 删除监听
     * @param listener 定位结果回调
     */
    void removeLocationListener(ILocationlistener listener);

    /**
     * 获取缓存坐标
     * @return 二维经纬度
     */
    Location getLocation();

    /**
     * 定位配置和初始化
     * @param config 定位服务参数
     */
    void register(LocationConfig config);

    /**
     * 重置配置
     * @param config 定位服务参数
     */
    void resetOption(LocationConfig config);

    /**
     * 启动定位
     */
    void startLocation();

    /**
     * 停止定位
     */
    void stopLocation();

    /**
     * 立即定位
     */
    void locationNow();
}
