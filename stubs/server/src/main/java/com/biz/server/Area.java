package com.biz.server;

/** One area's endpoints (see StandInServer): registers them and keeps their state. */
public interface Area {
    void routes(StandInServer server);
}
