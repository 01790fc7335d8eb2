/*
 * Usage timestamps for one bid, written by OfflinePackage with System.currentTimeMillis values.
 */
package com.biz.olweb.entity;

public class PackageUsage {

    // 对应业务
    public String bid;

    // 最后访问时间
    public long lastVisitTime;

    // 最后一次检查更新的时间
    public long lastCheckUpdateTime;


    public PackageUsage(String bid) {
        this.bid = bid;
    }

    @Override
    public String toString() {
        return "bid=" + this.bid + ";" + "lastVisitTime=" + this.lastVisitTime;
    }
}
