// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Files the server holds: uploads (room covers, avatars, in-game images) and whatever an area or a
 * test puts here, served for download at /files/name (GET and HEAD, with byte ranges).
 */
public final class FileArea implements Area {

    private static final class Stored {
        final byte[] bytes;
        final String type;

        Stored(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final StandInServer server;
    private final Map<String, Stored> files = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();
    /** The names served by GET, in order. */
    public final List<String> served = new CopyOnWriteArrayList<>();

    FileArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(StandInServer server) {
        // Room cover / avatar: file part "file" plus "source"; guidId is the stored file's URL, encoded.
        server.post("/upload/picture", call -> {
            String url = store("picture/" + call.require("source"), upload(call, "file"));
            return Map.of("guidId", URLEncoder.encode(url, StandardCharsets.UTF_8), "url", url);
        });
        server.post("/game/common/upload/index", call ->
                Map.of("url", store(call.require("type"), upload(call, "image"))));
        server.raw("/files/", this::serve);
    }

    /** Holds bytes under name and returns the URL they download from. */
    public String put(String name, byte[] bytes, String type) {
        files.put(name, new Stored(bytes, type));
        return server.baseUrl() + "/files/" + name;
    }

    public byte[] get(String name) {
        Stored stored = files.get(name);
        return stored == null ? null : stored.bytes;
    }

    private static Call.Upload upload(Call call, String part) throws ApiError {
        Call.Upload upload = call.file(part);
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiError(400, "missing file " + part);
        }
        return upload;
    }

    private String store(String folder, Call.Upload upload) {
        String name = folder + "/" + uploads.incrementAndGet() + "-" + upload.fileName;
        return put(name, upload.bytes, upload.contentType);
    }

    private void serve(Call call, HttpExchange exchange) throws IOException {
        Stored stored = files.get(call.path.substring("/files/".length()));
        if (stored == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = stored.bytes.length;
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = call.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0]);
            to = ends[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(ends[1]), length - 1);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", stored.type == null ? "application/octet-stream" : stored.type);
        exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(stored.bytes)) + "\"");
        if ("HEAD".equals(call.method)) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        served.add(call.path.substring("/files/".length()));
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(stored.bytes, (int) from, (int) (to - from + 1));
        }
    }
}
