// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import io.sigpipe.jbsdiff.Diff;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Offline web packages (com.biz.olweb's OLPackageManager): each package's versions as zips, and
 * the update check POST /v1/mk/offline/check (bid, version), answering the newest version as a
 * PackageEntity (id, version, versionStr, frequency, expired, url) plus "patch": the URL of a
 * bsdiff patch from the sent version's zip to the newest, made when the server holds the sent
 * version. No package for the bid answers null. Zips and patches download through FileArea.
 */
public final class OfflineArea implements Area {

    /** Minutes between a client's checks. */
    public static final int FREQUENCY = 30;

    private final StandInServer server;
    private final Map<String, NavigableMap<Long, byte[]>> packages = new ConcurrentHashMap<>();

    OfflineArea(StandInServer server) {
        this.server = server;
    }

    /** Holds zip as version of bid. */
    public void publish(String bid, long version, byte[] zip) {
        packages.computeIfAbsent(bid, b -> new ConcurrentSkipListMap<>()).put(version, zip);
        server.area(FileArea.class).put(zipName(bid, version), zip, "application/zip");
    }

    @Override
    public void routes(StandInServer server) {
        server.post("/v1/mk/offline/check", call -> {
            String bid = call.require("bid");
            long from = Long.parseLong(call.require("version"));
            NavigableMap<Long, byte[]> versions = packages.get(bid);
            if (versions == null || versions.isEmpty()) {
                return null;
            }
            long newest = versions.lastKey();
            Map<String, Object> entity = new LinkedHashMap<>();
            entity.put("id", bid);
            entity.put("version", newest);
            entity.put("versionStr", "1.0." + newest);
            entity.put("frequency", FREQUENCY);
            entity.put("expired", 0);
            entity.put("url", server.baseUrl() + "/files/" + zipName(bid, newest));
            byte[] old = versions.get(from);
            if (old != null && from != newest) {
                entity.put("patch", server.area(FileArea.class).put("offline/" + bid + "-" + from + "-" + newest + ".patch",
                        patch(old, versions.get(newest)), "application/octet-stream"));
            }
            return entity;
        });
    }

    private static String zipName(String bid, long version) {
        return "offline/" + bid + "-" + version + ".zip";
    }

    private static byte[] patch(byte[] from, byte[] to) throws ApiError {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Diff.diff(from, to, out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new ApiError(500, "diff failed: " + e);
        }
    }
}
