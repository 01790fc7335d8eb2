package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle's channel reader (not served). Walle reads a channel name that the packager
 * wrote into the APK's signing block; a build without that block has no channel, which this
 * reports as null, as Walle does.
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
