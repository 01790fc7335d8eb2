/*
 * Wraps an internal Handler so that queued work holds no strong path back to this object. Each
 * posted Runnable is kept in a Node in mNodes, and only a WeakRunnable pointing weakly at that
 * Node enters the message queue. Running a wrapper removes its Node before running the task, and
 * the remove methods clear both mNodes and the queue. Messages go straight to the internal
 * handler, which passes them to the callback through a weak reference.
 */
package com.biz.utils.module_thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 不会泄漏的 Handler：消息队列里只放弱引用的包装，posted 的 Runnable 与 Callback 由本对象强引用，
 * 本对象被回收后，排队中的任务不再执行，也不会拖住外部对象。
 * Tokens are matched by identity, as in Handler; Number and CharSequence tokens are first turned
 * into one interned String, as ThreadPool.cancelSpecificRunnable does, so 5 and "5" match.
 */
public class WeakHandler {

    /**
     * This strong reference keeps the callback alive for as long as this object lives, since
     * ExecHandler holds it only weakly.
     */
    private final Handler.Callback mCallback;
    private final ExecHandler mExec;
    /** The runnables still queued, each with the token it was posted under. */
    private final List<Node> mNodes = new ArrayList<>();

    public WeakHandler() {
        this(Looper.myLooper(), null);
    }

    public WeakHandler(Handler.Callback callback) {
        this(Looper.myLooper(), callback);
    }

    public WeakHandler(Looper looper) {
        this(looper, null);
    }

    public WeakHandler(Looper looper, Handler.Callback callback) {
        mCallback = callback;
        mExec = new ExecHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable r) {
        return mExec.post(enqueue(r, null));
    }

    public final boolean postDelayed(Object token, Runnable r, long delayMillis) {
        Object realToken = normalize(token);
        // The normalized token is also the message token, so removeCallbacksAndMessages with an
        // equal number or string finds the post in the queue too; post uses a null token.
        return mExec.postAtTime(enqueue(r, realToken), realToken, SystemClock.uptimeMillis() + delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        removeCallbacks(r, null);
    }

    /**
     * A null token removes the runnable whatever token it was posted under.
     */
    public final void removeCallbacks(Runnable r, Object token) {
        if (r == null) {
            return;
        }
        Object realToken = normalize(token);
        synchronized (mNodes) {
            Iterator<Node> it = mNodes.iterator();
            while (it.hasNext()) {
                Node node = it.next();
                // Runnables are compared by identity, so an equal but distinct Runnable object is
                // not removed; each matching node's own wrapper is taken off the queue.
                if (node.runnable == r && (realToken == null || node.token == realToken)) {
                    mExec.removeCallbacks(node.wrapper);
                    it.remove();
                }
            }
        }
    }

    /**
     * A null token removes every callback and message.
     */
    public final void removeCallbacksAndMessages(Object token) {
        Object realToken = normalize(token);
        synchronized (mNodes) {
            Iterator<Node> it = mNodes.iterator();
            while (it.hasNext()) {
                Node node = it.next();
                // Nodes whose token matches leave the list here, and the same normalized token
                // then clears their wrappers and any messages from the queue.
                if (realToken == null || node.token == realToken) {
                    it.remove();
                }
            }
        }
        mExec.removeCallbacksAndMessages(realToken);
    }

    public final boolean sendMessage(Message msg) {
        return mExec.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what) {
        return mExec.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mExec.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void removeMessages(int what) {
        mExec.removeMessages(what);
    }

    public final Message obtainMessage() {
        return mExec.obtainMessage();
    }

    public final Message obtainMessage(int what) {
        return mExec.obtainMessage(what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return mExec.obtainMessage(what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mExec.obtainMessage(what, arg1, arg2, obj);
    }

    private static Object normalize(Object token) {
        if (token instanceof Number || token instanceof CharSequence) {
            // toString followed by intern maps 5 (Integer), 5L and "5" to one String instance, so
            // the identity checks here and in Handler treat them as one token; 5.0 gives "5.0", a
            // different token.
            return token.toString().intern();
        }
        return token;
    }

    private WeakRunnable enqueue(Runnable r, Object token) {
        if (r == null) {
            throw new NullPointerException("Runnable can't be null");
        }
        // The list holds the Node strongly and the Node holds the Runnable, so the task survives
        // until it runs or is removed, while the queue holds only the wrapper.
        Node node = new Node(r, token);
        synchronized (mNodes) {
            mNodes.add(node);
        }
        return node.wrapper;
    }

    private final class Node {
        final Runnable runnable;
        final Object token;
        final WeakRunnable wrapper;

        Node(Runnable runnable, Object token) {
            this.runnable = runnable;
            this.token = token;
            this.wrapper = new WeakRunnable(this);
        }

        /**
         * Called by the wrapper just before the task runs, so a task that posts itself again gets
         * a new Node that this call does not touch.
         */
        void dequeue() {
            synchronized (mNodes) {
                mNodes.remove(this);
            }
        }
    }

    /** What the message queue holds: only weak references back to the handler's node. */
    private static final class WeakRunnable implements Runnable {
        private final WeakReference<Node> mNode;

        WeakRunnable(Node node) {
            mNode = new WeakReference<>(node);
        }

        @Override
        public void run() {
            // A collected Node means nothing strong held it any more, which happens once this
            // handler is unreachable; the task is then skipped.
            Node node = mNode.get();
            if (node != null) {
                node.dequeue();
                node.runnable.run();
            }
        }
    }

    private static final class ExecHandler extends Handler {
        private final WeakReference<Handler.Callback> mCallback;

        ExecHandler(Looper looper, WeakReference<Handler.Callback> callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the callback was collected is dropped silently; with no
            // callback given, every message is dropped.
            Handler.Callback callback = mCallback.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }
}
