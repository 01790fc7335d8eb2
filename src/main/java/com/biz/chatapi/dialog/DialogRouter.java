/*
 * A static facade over the DialogService provider registered at the ARouter path
 * "/dialog/service". Every method resolves the provider through ARouter, casts it and forwards the
 * call with its arguments unchanged. If nothing is registered at that path, navigation returns
 * null and the call throws NullPointerException.
 */
package com.biz.chatapi.dialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.biz.chatapi.observer.DialogObserver;

import org.json.JSONObject;

public class DialogRouter {

    public static void clearDialog()
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).clearDialog();
    }
    public static void start()
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).start();

    }
    public static void stop()
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).stop();

    }
    /**
     * Returns the count exactly as the provider reports it; nothing is stored here.
     */
    public static int getUnReadCount()
    {
        return ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).getUnReadCount();
    }

    /**
     * Observers are keyed by tag; the same tag must be passed to removeObserver to detach this
     * one.
     */
    public static void addObserver(String tag, DialogObserver dialogObserver)
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).addObserver(tag, dialogObserver);
    }

    public static void removeObserver(String tag)
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).removeObserver(tag);
    }

    public static void showBadger() {

        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).showBadger();
    }

    /**
     * The no-argument form forwards to removeAllUnRead. The overload that takes a userId forwards
     * to clearUnRead(userId) instead.
     */
    public static void clearUnRead()
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).removeAllUnRead();
    }

    public static void clearUnRead(long userId)
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).clearUnRead(userId);
    }

    public static void updateDialog(long userId)
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).updateDialog(userId);

    }

    /**
     * Passes the type code and the JSON message through to the provider untouched.
     */
    public static void sendOfficial(int type, JSONObject message)
    {
        ((DialogService)ARouter.getInstance().build("/dialog/service").navigation()).sendOfficial(type, message);
    }
}
