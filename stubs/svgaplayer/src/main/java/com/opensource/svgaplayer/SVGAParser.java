/*
 * Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, not served). It reads the
 * movie parameters of an SVGA file: SVGA 2 (a zlib-deflated protobuf MovieEntity) or SVGA 1 (a
 * zip holding movie.binary or movie.spec). Parsing runs on a background thread; the completion is
 * called on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = context.getAssets().open(name)) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /**
     * This stub opens the URL directly on every call and keeps no cache, unlike SVGAPlayer, which
     * checks a cache keyed by the URL and downloads through its own downloader when the movie is
     * not cached.
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    /**
     * This stub ignores cacheKey and reads and parses the stream afresh on every call, unlike
     * SVGAPlayer, which uses the key to cache the parsed movie.
     */
    public void decodeFromInputStream(final InputStream inputStream, String cacheKey,
                                      final ParseCompletion callback, final boolean closeInputStream) {
        EXECUTOR.execute(() -> {
            try {
                deliver(parse(readAll(inputStream)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private static void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * This stub keeps only the movie parameters and the image keys, with no bitmaps or sprite
     * frames, unlike SVGAPlayer, whose parser also decodes the images and sprites that a player
     * needs to draw the movie.
     */
    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().endsWith("movie.binary")) {
                        return parseMovieEntity(readAll(zip));
                    }
                    if (entry.getName().endsWith("movie.spec")) {
                        return parseSpec(new String(readAll(zip), StandardCharsets.UTF_8));
                    }
                }
            }
            throw new IOException("no movie in zip");
        }
        return parseMovieEntity(readAll(new InflaterInputStream(new ByteArrayInputStream(data))));
    }

    private static SVGAVideoEntity parseSpec(String json) throws Exception {
        JSONObject spec = new JSONObject(json);
        JSONObject movie = spec.getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        List<String> keys = new ArrayList<>();
        JSONObject images = spec.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> it = images.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
        }
        return entity(spec.optString("ver"), viewBox == null ? 0 : (float) viewBox.optDouble("width"),
                viewBox == null ? 0 : (float) viewBox.optDouble("height"), movie.optInt("fps"), movie.optInt("frames"), keys);
    }

    /**
     * MovieEntity: 1 version (string), 2 params {1 viewBoxWidth float, 2 viewBoxHeight float,
     * 3 fps int32, 4 frames int32}, 3 images (map of key to bytes); other fields are skipped.
     */
    private static SVGAVideoEntity parseMovieEntity(byte[] data) throws IOException {
        ProtoReader reader = new ProtoReader(data);
        String version = "";
        float width = 0;
        float height = 0;
        int fps = 0;
        int frames = 0;
        List<String> keys = new ArrayList<>();
        while (reader.hasMore()) {
            long tag = reader.varint();
            int field = (int) (tag >>> 3);
            int wire = (int) (tag & 7);
            if (wire == 2 && field == 1) {
                version = new String(reader.bytes(), StandardCharsets.UTF_8);
            } else if (wire == 2 && field == 2) {
                ProtoReader params = new ProtoReader(reader.bytes());
                while (params.hasMore()) {
                    long paramTag = params.varint();
                    int paramField = (int) (paramTag >>> 3);
                    int paramWire = (int) (paramTag & 7);
                    if (paramWire == 5 && paramField == 1) {
                        width = params.float32();
                    } else if (paramWire == 5 && paramField == 2) {
                        height = params.float32();
                    } else if (paramWire == 0 && paramField == 3) {
                        fps = (int) params.varint();
                    } else if (paramWire == 0 && paramField == 4) {
                        frames = (int) params.varint();
                    } else {
                        params.skip(paramWire);
                    }
                }
            } else if (wire == 2 && field == 3) {
                ProtoReader image = new ProtoReader(reader.bytes());
                while (image.hasMore()) {
                    long imageTag = image.varint();
                    if ((imageTag >>> 3) == 1 && (imageTag & 7) == 2) {
                        keys.add(new String(image.bytes(), StandardCharsets.UTF_8));
                    } else {
                        image.skip((int) (imageTag & 7));
                    }
                }
            } else {
                reader.skip(wire);
            }
        }
        return entity(version, width, height, fps, frames, keys);
    }

    private static SVGAVideoEntity entity(String version, float width, float height, int fps, int frames, List<String> keys)
            throws IOException {
        if (fps <= 0 || frames <= 0) {
            throw new IOException("no movie params");
        }
        return new SVGAVideoEntity(version, width, height, fps, frames, keys);
    }

    private static final class ProtoReader {
        private final byte[] data;
        private int pos;

        ProtoReader(byte[] data) {
            this.data = data;
        }

        boolean hasMore() {
            return pos < data.length;
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= data.length) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("bad varint");
        }

        byte[] bytes() throws IOException {
            int length = (int) varint();
            if (length < 0 || pos + length > data.length) {
                throw new IOException("truncated field");
            }
            byte[] out = new byte[length];
            System.arraycopy(data, pos, out, 0, length);
            pos += length;
            return out;
        }

        float float32() throws IOException {
            if (pos + 4 > data.length) {
                throw new IOException("truncated float");
            }
            float value = ByteBuffer.wrap(data, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            pos += 4;
            return value;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    bytes();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("wire type " + wire);
            }
        }
    }
}
