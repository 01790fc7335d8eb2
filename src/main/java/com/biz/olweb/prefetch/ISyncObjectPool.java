package com.biz.olweb.prefetch;

/**
 * Lets a thread wait on a string key until another thread notifies or removes that key.
 */
public interface ISyncObjectPool {
    /**
     * 线程等待
     *
     * @return valid
     */
    boolean waitForKey(String key) throws InterruptedException;

    /**
     * 通知
     */
    void notifyForKey(String key);

    /**
     * put key
     */
    void putKey(String key);

    /**
     * 通知并删除
     */
    boolean removeKeyAndNotify(String key);

    /**
     * 清除
     */
    void clear();
}
