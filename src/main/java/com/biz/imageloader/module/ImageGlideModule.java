/*
 * Configures Glide for the app: a shared disk cache from the loader configuration, and a decode
 * and encode pair for GIFs. The decoder reads the whole stream into memory, builds a FrameSequence
 * from those bytes, and wraps the drawable together with the bytes in a FrameSequenceResource; the
 * encoder later writes the same bytes to the cache file. Because the stored file is the original
 * GIF, a cached load goes back through the same decoder.
 */
package com.biz.imageloader.module;

import android.content.Context;
import android.support.rastermill.FrameSequence;
import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.NonNull;

import com.biz.imageloader.ImageLoaderConfiguration;
import com.biz.imageloader.ImageLoaderUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.DrawableResource;
import com.bumptech.glide.module.AppGlideModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The app's Glide setup, from which Glide's compiler generates GlideApp, GlideRequests and
 * GlideRequest. The disk cache is the configuration's cache dir and size (ImageLoaderUtil.init
 * must come first), and the same cache is handed to ImageLoaderUtil so getImageFile finds the
 * files Glide wrote. GIFs decode to FrameSequenceDrawable (asGif2, loadGifSync).
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        ImageLoaderConfiguration config = ImageLoaderUtil.getConfiguration();
        // Without a configuration or cache dir, Glide keeps its own default disk cache and
        // ImageLoaderUtil gets none.
        if (config != null && config.getCacheDir() != null) {
            // Created once and returned by the factory every time, so Glide and ImageLoaderUtil
            // use one cache instance.
            final DiskCache diskCache = DiskLruCacheWrapper.create(config.getCacheDir(), config.getMaxDiskCacheSize());
            builder.setDiskCache(() -> diskCache);
            ImageLoaderUtil.setDiskCache(diskCache);
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds the decoder at the end of those for InputStream to FrameSequenceDrawable;
        // handles limits it to GIF data.
        registry.append(InputStream.class, FrameSequenceDrawable.class,
                new FrameSequenceDecoder(registry.getImageHeaderParsers(), glide.getArrayPool()));
        registry.append(FrameSequenceDrawable.class, new FrameSequenceEncoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Modules come from the annotation alone, so Glide skips scanning the manifest for them.
        return false;
    }

    /** Keeps the GIF's bytes, so the encoder can write the decoded resource to the disk cache. */
    static final class FrameSequenceResource extends DrawableResource<FrameSequenceDrawable> {
        final byte[] data;

        FrameSequenceResource(FrameSequenceDrawable drawable, byte[] data) {
            super(drawable);
            this.data = data;
        }

        @NonNull
        @Override
        public Class<FrameSequenceDrawable> getResourceClass() {
            return FrameSequenceDrawable.class;
        }

        @Override
        public int getSize() {
            // Counted as the GIF's byte length, not the memory of decoded frames.
            return data.length;
        }

        @Override
        public void recycle() {
            // Recycling stops the animation of the wrapped drawable.
            drawable.stop();
        }
    }

    static final class FrameSequenceDecoder implements ResourceDecoder<InputStream, FrameSequenceDrawable> {
        private final List<ImageHeaderParser> parsers;
        private final ArrayPool arrayPool;

        FrameSequenceDecoder(List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            this.parsers = parsers;
            this.arrayPool = arrayPool;
        }

        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
            // Only the header is read, with buffers from the shared array pool; streams that are
            // not GIF are left to other decoders.
            return ImageHeaderParserUtils.getType(parsers, source, arrayPool) == ImageHeaderParser.ImageType.GIF;
        }

        @Override
        public Resource<FrameSequenceDrawable> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 16 KiB chunks until read returns no bytes, so the whole GIF is
            // held in memory.
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            // Decodes from a fresh stream over the copied bytes, which stay in the resource for
            // the encoder; an undecodable sequence returns null instead of a resource.
            FrameSequence sequence = FrameSequence.decodeStream(new ByteArrayInputStream(data));
            return sequence == null ? null : new FrameSequenceResource(new FrameSequenceDrawable(sequence), data);
        }
    }

    static final class FrameSequenceEncoder implements ResourceEncoder<FrameSequenceDrawable> {
        @NonNull
        @Override
        public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
            // SOURCE means the cache keeps the original data rather than a transformed result,
            // which matches writing the raw GIF bytes.
            return EncodeStrategy.SOURCE;
        }

        @Override
        public boolean encode(@NonNull Resource<FrameSequenceDrawable> data, @NonNull File file, @NonNull Options options) {
            // Only resources built by this decoder carry the bytes, so any other resource is
            // reported as not written.
            if (!(data instanceof FrameSequenceResource)) {
                return false;
            }
            // The stream is closed on every path, and a write failure returns false instead of
            // throwing.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(((FrameSequenceResource) data).data);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
