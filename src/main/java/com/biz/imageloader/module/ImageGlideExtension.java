/*
 * Adds asGif2 to Glide request builders: it asks Glide to decode to FrameSequenceDrawable, which
 * the decoder registered in ImageGlideModule supplies for GIF data.
 */
package com.biz.imageloader.module;

import android.support.rastermill.FrameSequenceDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideType;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adds asGif2() to the generated GlideRequests: loads a GIF as a FrameSequenceDrawable.
 */
@GlideExtension
public final class ImageGlideExtension {

    private ImageGlideExtension() {
    }

    @NonNull
    @GlideType(FrameSequenceDrawable.class)
    public static RequestBuilder<FrameSequenceDrawable> asGif2(@NonNull RequestBuilder<FrameSequenceDrawable> requestBuilder) {
        // decodeTypeOf makes Glide choose the decoders registered for this resource class.
        return requestBuilder.apply(RequestOptions.decodeTypeOf(FrameSequenceDrawable.class));
    }
}
