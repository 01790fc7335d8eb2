// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Gift effect resources: each effect's files (config.json, the video ...) packed into the zip
 * that clients download by the effect's resourceUrl and unzip into a folder named by its
 * resourceId. The zips are served for download by FileArea at /files/gift/effect/resourceId.zip.
 */
public final class GiftArea implements Area {

    private final StandInServer server;

    GiftArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(StandInServer server) {
        // downloads go through FileArea's /files/
    }

    /** Packs files (name to bytes; a name may hold folders) and returns the zip's resourceUrl. */
    public String putEffect(String resourceId, Map<String, byte[]> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server.area(FileArea.class).put("gift/effect/" + resourceId + ".zip", bytes.toByteArray(), "application/zip");
    }
}
