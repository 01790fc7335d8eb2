/*
 * Lazily created singleton reached through getInstance; it holds no state and offers no
 * operations.
 */
package com.biz.utils.kv;

public class KvManager {
    private KvManager(){

    }

    public static KvManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private static class SingleHolder {

        private static KvManager INSTANCE = new KvManager();
    }
}
