package com.biz.roomlogic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.biz.roomlogic.module.helper.MediaHelper;

/**
 * Follows wired-headset plugging while a room is open and hands the state to MediaHelper. It
 * registers itself on the context it is built with; the owner unregisters it when done.
 */
public class HeadsetStatusReceiver extends BroadcastReceiver {

    public HeadsetStatusReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            MediaHelper.getINSTANCE().changeHeadSet(intent.getIntExtra("state", 0) == 1);
        }
    }
}
