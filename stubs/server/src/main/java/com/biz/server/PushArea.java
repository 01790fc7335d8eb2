// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the server sends unasked, by channel (a user id, a room id ...). Areas call send(channel,
 * message). GET /push/poll?channel=c&since=n answers {"next": m, "messages": [...]} with the
 * messages numbered n and later, waiting up to wait ms (default 0) for one to come.
 */
public final class PushArea implements Area {

    private final Map<String, List<Object>> channels = new ConcurrentHashMap<>();

    @Override
    public void routes(StandInServer server) {
        server.get("/push/poll", call -> {
            List<Object> messages = channel(call.require("channel"));
            int since = Integer.parseInt(call.field("since") == null ? "0" : call.field("since"));
            long until = System.currentTimeMillis() + Long.parseLong(call.field("wait") == null ? "0" : call.field("wait"));
            synchronized (messages) {
                while (messages.size() <= since && System.currentTimeMillis() < until) {
                    try {
                        messages.wait(Math.max(1, until - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                return Map.of("next", messages.size(),
                        "messages", new ArrayList<>(messages.subList(Math.min(since, messages.size()), messages.size())));
            }
        });
    }

    public void send(String channel, Object message) {
        List<Object> messages = channel(channel);
        synchronized (messages) {
            messages.add(message);
            messages.notifyAll();
        }
    }

    private List<Object> channel(String name) {
        return channels.computeIfAbsent(name, n -> new ArrayList<>());
    }
}
