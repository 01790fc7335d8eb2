package com.biz.utils.module_thread.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带 Looper 的消息处理线程：Run() 启动，Quit() 退出，退出后可再次 Run()。
 * Messages are handed to recvHandleMessage on the loop thread. While stopped, getHandler() is null
 * and the send methods drop the message and return false.
 */
public abstract class BaseMessageLoop {

    private final String mName;
    private HandlerThread mThread;
    private volatile Handler mHandler;

    public BaseMessageLoop(String name) {
        mName = name;
    }

    /**
     * Starts the loop thread; does nothing while it already runs.
     */
    public synchronized void Run() {
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread(mName);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return recvHandleMessage(msg);
            }
        });
    }

    /**
     * Drops pending messages and stops the loop thread.
     */
    public synchronized void Quit() {
        if (mThread == null) {
            return;
        }
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mThread.quit();
        mThread = null;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean sendMessage(int what, Object obj) {
        Handler handler = mHandler;
        return handler != null && handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        Handler handler = mHandler;
        return handler != null && handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    public boolean sendEmptyMessage(int what) {
        Handler handler = mHandler;
        return handler != null && handler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        Handler handler = mHandler;
        return handler != null && handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected abstract boolean recvHandleMessage(Message msg);
}
