package com.biz.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: a small HTTP server on loopback that keeps
 * its state in memory and computes every answer from what it holds and what it was sent.
 * {@link #start(Crypto)} binds 127.0.0.1 on a free port; {@link #baseUrl()} is what the app's
 * server setting is pointed at (by the tests and the start command, see README).
 *
 * Wire format, as the client's netlib expects it:
 * - Every endpoint answers the envelope {"ec": 0, "em": "", "data": ...}. Throwing
 *   {@link ApiError} answers its ec and em instead.
 * - Request encryption is the server's half of the client's EcdhEncryptInterceptor (see
 *   {@link #open} and {@link Sealing}): form posts arrive as one field "mdata" and are answered
 *   sealed with the same key; GET and multipart requests arrive and are answered in plain.
 *
 * How to add endpoints: write one class per area (rooms, pay, gifts, statistics ...) in this
 * package that implements {@link Area}; in routes(server) it registers its paths with
 * server.post("/room/enter", call -> ...) / get(..) / raw(prefix, ..). Add one line for it to
 * the list at the top. An endpoint reads what was sent through {@link Call} (field, query, file, header),
 * keeps its state in its own fields and returns the envelope's data (a Map, List, bean, String,
 * number or null). Tests reach an area's state through server.area(RoomArea.class).
 *
 * How to push (what the server sends unasked: IM messages, room events ...): an area calls
 * server.area(PushArea.class).send(channel, message); a client-side stand-in reads the channel
 * with GET /push/poll (see {@link PushArea}).
 */
public final class StandInServer {

    /** Every area, registered in this one place; each later area adds its line. */
    private final Area[] all = {
            new FileArea(this),
            new InRoomArea(),
            new PushArea(),
            new ChatApiArea(this),
            new ImArea(this),
            new StatisticArea(),
            new OfflineArea(this),
            new PayArea(),
            new GiftArea(this),
            new GiftPanelArea(),
            new RoomArea(),
            new RoomManageArea(),
    };

    public interface Endpoint {
        Object answer(Call call) throws ApiError;
    }

    public interface Raw {
        void serve(Call call, HttpExchange exchange) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Crypto crypto;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Raw> raws = new ConcurrentHashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    /** Keys agreed with clients (initEncrypt:1), newest first. */
    private final List<String> keys = new CopyOnWriteArrayList<>();

    private StandInServer(Crypto crypto) throws IOException {
        this.crypto = crypto;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        for (Area area : all) {
            areas.put(area.getClass(), area);
            area.routes(this);
        }
    }

    public static StandInServer start(Crypto crypto) throws IOException {
        StandInServer server = new StandInServer(crypto);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:port", with no trailing slash (the app's readers add "/path"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    @SuppressWarnings("unchecked")
    public <T extends Area> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    public void post(String path, Endpoint endpoint) {
        endpoints.put("POST " + path, endpoint);
    }

    public void get(String path, Endpoint endpoint) {
        endpoints.put("GET " + path, endpoint);
    }

    /** Serves every path starting with prefix, answering whatever the handler writes. */
    public void raw(String prefix, Raw raw) {
        raws.put(prefix, raw);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = Call.read(exchange);
            for (Map.Entry<String, Raw> raw : raws.entrySet()) {
                if (call.path.startsWith(raw.getKey())) {
                    raw.getValue().serve(call, exchange);
                    return;
                }
            }
            Sealing sealing;
            Map<String, Object> envelope;
            try {
                sealing = open(call);
                envelope = answer(call);
            } catch (ApiError e) {
                sealing = new Sealing();
                envelope = envelope(e.ec, e.em, null);
            }
            byte[] body = sealing.close(GSON.toJson(envelope)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> answer(Call call) {
        Endpoint endpoint = endpoints.get(call.method + " " + call.path);
        if (endpoint == null) {
            return envelope(404, "no endpoint " + call.method + " " + call.path, null);
        }
        try {
            return envelope(0, "", endpoint.answer(call));
        } catch (ApiError e) {
            return envelope(e.ec, e.em, null);
        }
    }

    static Map<String, Object> envelope(int ec, String em, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("ec", ec);
        envelope.put("em", em);
        envelope.put("data", data);
        return envelope;
    }

    /**
     * Takes the sealed "mdata" field apart into the call's fields. initEncrypt 1 and 2 carry
     * "sealed&clientKey" under the initial key; 1 also agrees a new key with the client. Any other
     * mdata is sealed with a key agreed before, or with the initial key when none was.
     */
    private Sealing open(Call call) throws ApiError {
        String mdata = call.fields.remove("mdata");
        Sealing sealing = new Sealing();
        if (mdata == null) {
            return sealing;
        }
        String sealed = URLDecoder.decode(mdata, StandardCharsets.UTF_8);
        String step = call.header("initEncrypt");
        String plain = null;
        if ("1".equals(step) || "2".equals(step)) {
            int at = sealed.lastIndexOf('&');
            if (at < 0) {
                throw new ApiError(400, "initEncrypt without client key");
            }
            sealing.clientKey = sealed.substring(at + 1);
            plain = crypto.initOpen(sealed.substring(0, at), sealing.clientKey);
            if ("1".equals(step)) {
                String[] agreed = crypto.agree(sealing.clientKey);
                sealing.head = agreed[0];
                keys.add(0, agreed[1]);
            }
        } else {
            List<String> tried = new ArrayList<>(keys);
            tried.add(null);
            for (String key : tried) {
                plain = crypto.open(sealed, key);
                if (jsonObject(plain) != null) {
                    sealing.key = key;
                    sealing.keyed = true;
                    break;
                }
            }
        }
        JsonObject fields = jsonObject(plain);
        if (fields == null) {
            throw new ApiError(400, "mdata does not open");
        }
        call.sealing = sealing.key != null ? "agreed" : "initial";
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            JsonElement value = field.getValue();
            call.fields.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return sealing;
    }

    private static JsonObject jsonObject(String text) {
        try {
            JsonElement element = text == null || text.isEmpty() ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** How an answer goes back: plain, under the initial key (with the agreed key's head), or under a key. */
    private final class Sealing {
        String clientKey;
        String head;
        String key;
        boolean keyed;

        String close(String json) {
            if (clientKey != null) {
                String sealed = crypto.initSeal(json, clientKey);
                return head == null ? sealed : head + "&" + sealed;
            }
            return keyed ? crypto.seal(json, key) : json;
        }
    }
}
