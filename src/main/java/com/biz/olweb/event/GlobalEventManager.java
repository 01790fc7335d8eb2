/*
 * Routes named events to subscribers registered under an environment string. register and
 * unregister edit one map under the object's lock, and sendEvent picks its targets under that same
 * lock. It then posts a single main-thread task that calls each target in registration order.
 * Events are built with chained setters before they are sent.
 */
package com.biz.olweb.event;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Events across the app's environments (native, weex, mk, lua). A subscriber registers under its
 * environment; an event reaches the subscribers of the environments in its dst, or every
 * subscriber when it names none. Delivery is on the main thread.
 */
public class GlobalEventManager {

    public interface Subscriber {
        void onGlobalEventReceived(Event event);
    }

    public static class Event {
        private final String name;
        private String src;
        private String[] dst;
        private String msg;

        public Event(String name) {
            this.name = name;
        }

        public Event src(String src) {
            this.src = src;
            return this;
        }

        public Event dst(String... dst) {
            this.dst = dst;
            return this;
        }

        public Event msg(String msg) {
            this.msg = msg;
            return this;
        }

        public String getName() {
            return name;
        }

        public String getSrc() {
            return src;
        }

        /**
         * The message the event carries.
         */
        public String getResult() {
            return msg;
        }

        /**
         * An event with no dst, or whose dst entries are all null or empty, reaches every
         * environment; otherwise only a non-empty entry equal to env matches. For example dst("",
         * "weex") matches only "weex", while dst("") matches all.
         */
        boolean isFor(String env) {
            if (dst == null) {
                return true;
            }
            boolean named = false;
            for (String d : dst) {
                if (!TextUtils.isEmpty(d)) {
                    named = true;
                    if (d.equals(env)) {
                        return true;
                    }
                }
            }
            return !named;
        }
    }

    /**
     * Subscriber to its environment; one entry per (equal) subscriber.
     */
    private final Map<Subscriber, String> subscribers = new LinkedHashMap<>();
    /**
     * Bound to the main looper, so subscribers are called on the main thread whichever thread
     * calls sendEvent.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final class SingleHolder {
        private static final GlobalEventManager instance = new GlobalEventManager();
    }

    public static GlobalEventManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * Registering the same subscriber again replaces its environment instead of adding an entry,
     * and it keeps its first position in delivery order.
     */
    public synchronized void register(Subscriber subscriber, String env) {
        subscribers.put(subscriber, env);
    }

    /**
     * Removes only when the stored environment equals env, so an unregister that names another
     * environment leaves the registration in place.
     */
    public synchronized void unregister(Subscriber subscriber, String env) {
        if (TextUtils.equals(subscribers.get(subscriber), env)) {
            subscribers.remove(subscriber);
        }
    }

    public void sendEvent(final Event event) {
        // Targets are copied under the lock so the posted task never iterates the live map; a
        // subscriber unregistered after this point still receives this event.
        final List<Subscriber> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Subscriber, String> entry : subscribers.entrySet()) {
                if (event.isFor(entry.getValue())) {
                    targets.add(entry.getKey());
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Subscriber subscriber : targets) {
                    subscriber.onGlobalEventReceived(event);
                }
            }
        });
    }
}
