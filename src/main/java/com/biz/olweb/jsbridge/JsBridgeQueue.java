/*
 * Runs Messages and Runnables on its own HandlerThread, forwarding each message to a Callback set
 * by the owner. Run starts the thread and builds a Handler on its looper with the thread as the
 * message callback, and Quit tears both down. Every send method takes the same lock as Run and
 * Quit and, when the queue is not running, just logs and does nothing. setCallback should be
 * called before messages arrive, since the thread passes them on only while mCallback is non-null.
 */
package com.biz.olweb.jsbridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class JsBridgeQueue {

    /**
     * The constructor makes this a new per-instance string, and it also serves as the lock for all
     * synchronized blocks.
     */
    private String TAG = "JsBridgeQueue";

    /**
     * Both fields are replaced by Run and cleared by Quit, and they are volatile so readers
     * outside the lock see the current values.
     */
    private volatile MsgHandlerThread mHandlerThread;
    private volatile Handler mHandler;
    private String mName;
    private Callback mCallback;

    public JsBridgeQueue(String name) {
        TAG = TAG + "_" + name;
        mName = name;
    }

    // 获取HandlerThread对象
    public MsgHandlerThread getHandlerThread() {
        return mHandlerThread;
    }

    // 获取消息处理Handler
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Calls Quit first, so calling Run twice leaves one live thread and drops whatever the old one
     * still had queued.
     */
    public void Run() {
        Quit();
        synchronized ((TAG)) {
            mHandlerThread = new MsgHandlerThread(mName);
            mHandlerThread.start();
            // getLooper waits until the new thread has prepared its looper, so the Handler is
            // never built on a null looper.
            mHandler = new Handler(mHandlerThread.getLooper(), mHandlerThread);
        }
    }

    /**
     * Safe to call when never started; it just resets both fields to null.
     */
    public void Quit() {
        synchronized ((TAG)) {
            if (null != mHandlerThread) {
                mHandlerThread.quit();
            }
            if (null != mHandler) {
                // Removes pending posts of the thread object itself as a Runnable; posts of other
                // Runnables are not touched here.
                mHandler.removeCallbacks(mHandlerThread);
            }
            mHandlerThread = null;
            mHandler = null;
        }
    }

    public void sendMessage(int what, int arg1, int arg2) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void sendMessage(int what, Object obj) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendMessage(mHandler.obtainMessage(what, obj));
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void sendMessageDelayed(int what, int arg1, int arg2, Object obj, long delay) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2, obj), delay);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void sendEmptyMessage(int what) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(what);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void sendEmptyMessageDelayed(int what, long delay) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.sendEmptyMessageDelayed(what, delay);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    /**
     * Returns the Handler's result while running, and false when the queue is stopped.
     */
    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                return mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
        return false;
    }

    public void removeMessages(int what) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.removeMessages(what);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    public void removeMessages(int what, Object token) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.removeMessages(what, token);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    /**
     * Runs the Runnable on the worker thread as soon as possible, or drops it with a log if not
     * running.
     */
    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public void postDelayed(Runnable runnable, int delayMillis) {
        synchronized ((TAG)) {
            if (null != mHandler) {
                mHandler.postDelayed(runnable, delayMillis);
            } else {
                Log.v(TAG, "mHandler == null");
            }
        }
    }

    /**
     * Not synchronized; the field is read on the worker thread in handleMessage.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private class MsgHandlerThread extends HandlerThread implements Handler.Callback {

        public MsgHandlerThread(String name) {
            super(name);
        }

        public MsgHandlerThread(String name, int priority) {
            super(name, priority);
        }

        /**
         * Returning false lets Handler fall through to its own handleMessage, which does nothing
         * by default.
         */
        @Override
        public boolean handleMessage(Message msg) {
            if (null != mCallback) {
                return mCallback.handleMessage(msg);
            }
            return false;
        }

    }

    interface Callback {
        boolean handleMessage(Message msg);
    }
}
