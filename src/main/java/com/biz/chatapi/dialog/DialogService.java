/*
 * The ARouter provider contract that DialogRouter resolves at "/dialog/service". It covers start
 * and stop, tag-keyed observers, unread counts for one user or for all users, badge display, and
 * sending official messages.
 */
package com.biz.chatapi.dialog;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.biz.chatapi.observer.DialogObserver;

import org.json.JSONObject;

public interface DialogService extends IProvider {

    void clearDialog();
    void start();
    void stop();
    int getUnReadCount();
    void addObserver(String tag, DialogObserver dialogObserver);
    void removeObserver(String tag);
    void showBadger();
    void removeAllUnRead();
    void clearUnRead(long userId);
    void updateDialog(long userId);
    void sendOfficial(int type, JSONObject message);
}
