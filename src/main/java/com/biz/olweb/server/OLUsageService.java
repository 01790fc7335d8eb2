/*
 * Groups operations on package usage records keyed by a bid string; readPackageUsage returns a
 * newly constructed PackageUsage for the given bid on each call.
 */
package com.biz.olweb.server;

import com.biz.olweb.entity.PackageUsage;

public class OLUsageService {

    public void closeDatabase() {
    }

    public PackageUsage readPackageUsage(String bid) {
        return new PackageUsage(bid);
    }

    public void updateLastVisitTime(String bid, long lastVisitTime) {
    }

    public boolean updateLastCheckUpdateTime(String bid, long lastCheckUpdateTime) {
        return false;
    }

    public void deletePackageUsage(String bid) {
    }

    public boolean clearAllPackageUsage() {
        return false;
    }

}
