// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

/**
 * The server's half of the request encryption, handed in by whoever starts the server (the tests
 * build it on the app's own server-side crypto classes). Opening returns "" when data does not
 * open.
 */
public interface Crypto {
    /** Opens what a client sealed under the initial key, with its key sent beside. */
    String initOpen(String data, String clientKey);

    String initSeal(String data, String clientKey);

    /** Agrees a key with the client: {"serverKey&signature" for the client, the agreed key}. */
    String[] agree(String clientKey);

    /** Opens with an agreed key, or with the initial key when key is null. */
    String open(String data, String key);

    String seal(String data, String key);
}
