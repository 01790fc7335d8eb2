// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Statistics (com.biz.statistic's StatisticsApi): POST /bi/collect takes an event (its eid and the
 * fields StatisticsCore adds), POST /bi/stat/logevent a log event (its logType, header logEvent:1).
 * Each keeps what it took, in order of arrival.
 */
public final class StatisticArea implements Area {

    public final List<Map<String, String>> collected = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> logEvents = new CopyOnWriteArrayList<>();

    @Override
    public void routes(StandInServer server) {
        server.post("/bi/collect", call -> {
            call.require("eid");
            call.require("os");
            collected.add(new LinkedHashMap<>(call.fields));
            return null;
        });
        server.post("/bi/stat/logevent", call -> {
            call.require("logType");
            if (!"1".equals(call.header("logEvent"))) {
                throw new ApiError(400, "not a log event");
            }
            logEvents.add(new LinkedHashMap<>(call.fields));
            return null;
        });
    }
}
