/*
 * Keeps named LanguageObserve listeners in a static WeakHashMap and calls each non-null one with
 * an event code and arguments. All three methods lock the class, so notify runs the callbacks on
 * the caller's thread under that lock.
 */
package com.biz.language;

import java.util.Map;
import java.util.WeakHashMap;

public class LanguageNotification {

   public static int MSG_CHANGE_LANGUAGE = 1;

    private static WeakHashMap<String, LanguageObserve> map = new WeakHashMap<>();


    public synchronized static void addObserve(String key, LanguageObserve observe) {
        map.put(key, observe);
    }

    public synchronized static void removeObserve(String key) {
        map.remove(key);
    }


    public synchronized static void notify(int event, Object... vars) {
        LanguageObserve observe;
        for (Map.Entry<String, LanguageObserve> entry : map.entrySet()) {
            observe = entry.getValue();
            if (observe != null) {
                observe.languageObserver(event, vars);
            }
        }
    }
}
