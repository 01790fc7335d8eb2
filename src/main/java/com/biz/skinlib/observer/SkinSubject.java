/*
 * Keeps a list of skin observers and runs every change to it, and every broadcast, in one handler
 * callback on the main looper. Each public method only posts a message and returns before the
 * change happens. The callback then adds, removes, notifies or clears. Messages are handled in
 * posting order, so an add followed by notifiChange reaches the newly added observer.
 */
package com.biz.skinlib.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.biz.utils.module_thread.task.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class SkinSubject {
    private static final int MSG_ADD = 0x00;
    private static final int MSG_MOVE = 0x01;
    private static final int MSG_UPDATE = 0x02;
    private static final int MSG_CLEAR = 0x03;

    private List<SkinObserver> observers = new ArrayList<>();
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ADD: {
                            SkinObserver observer = (SkinObserver) msg.obj;
                            // Duplicate adds are ignored, so each observer is told at most once
                            // per update.
                            if (!observers.contains(observer)) {
                                observers.add(observer);
                            }
                            break;
                        }

                        case MSG_MOVE: {
                            // Removing an observer that is not in the list changes nothing.
                            observers.remove(msg.obj);
                            break;
                        }
                        case MSG_UPDATE: {
                            // The observers are called in the order they were added.
                            for (SkinObserver observer : observers) {
                                observer.updateSkin();
                            }
                            break;
                        }
                        case MSG_CLEAR:{
                            observers.clear();
                            break;
                        }
                        default:
                            break;
                    }
                    // Returning false leaves the message unconsumed, so the handler's own
                    // handleMessage may still run.
                    return false;
                }
            });

    /**
     * 添加观察者
     */
    public void addObserver(SkinObserver observer) {
        handler.sendMessage(handler.obtainMessage(MSG_ADD, observer));
    }

    /**
     * 通知界面更新
     */
    public void notifiChange() {
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE));
    }

    /**
     * 移除观察者
     */
    public void removeObserver(SkinObserver observer) {
        handler.sendMessage(handler.obtainMessage(MSG_MOVE, observer));
    }

    public void clear(){
        handler.sendMessage(handler.obtainMessage(MSG_CLEAR));
    }
}
