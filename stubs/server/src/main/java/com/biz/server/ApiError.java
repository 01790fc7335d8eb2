// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

/** Thrown by an endpoint to answer a failing envelope {"ec": ec, "em": em, "data": null}. */
public class ApiError extends Exception {
    public final int ec;
    public final String em;

    public ApiError(int ec, String em) {
        super(ec + " " + em);
        this.ec = ec;
        this.em = em;
    }
}
