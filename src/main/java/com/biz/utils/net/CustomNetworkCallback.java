/*
 * Turns ConnectivityManager network callbacks into change notifications through NetNoticeCentre,
 * which then works out the actual state itself. Availability, loss and unavailability always
 * notify. Capability changes notify only on the first one after a loss, as tracked by lastStatus.
 */
package com.biz.utils.net;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.biz.utils.module_log.LogUtils;

/**
 * Android网络状态监听
 */
public class CustomNetworkCallback  extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "CustomNetworkCallback";
    /**
     * 上次网络状态，-1：无网络
     */
    private int lastStatus = -1;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        NetNoticeCentre.getInstance().netChange();

        LogUtils.i(TAG, "onAvailable");
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        NetNoticeCentre.getInstance().netChange();

        // The concatenation logs "onLost1"; resetting lastStatus lets the next capability change
        // notify again.
        LogUtils.i(TAG, "onLost" + 1);
        lastStatus = -1;
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
        LogUtils.i(TAG, "onLosing" + 2);
        // No notification is sent here, but the reset makes the next capability change notify.
        lastStatus = -1;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);

        // Capabilities can change many times on one network; only the first change after a loss
        // notifies, moving lastStatus from -1 to 0.
        if (lastStatus == -1) {
            NetNoticeCentre.getInstance().netChange();
            lastStatus = 0;
        }

        LogUtils.i(TAG, "onCapabilitiesChanged");

    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
        LogUtils.i(TAG, "onLinkPropertiesChanged");
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();

        NetNoticeCentre.getInstance().netChange();

        LogUtils.i(TAG, "onUnavailable");
        lastStatus = -1;
    }
}
