// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

/** One area's endpoints (see StandInServer): registers them and keeps their state. */
public interface Area {
    void routes(StandInServer server);
}
