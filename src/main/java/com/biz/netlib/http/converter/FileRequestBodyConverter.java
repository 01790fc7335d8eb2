/*
 * Turns a File argument into an OkHttp request body typed application/octet-stream, so the file's
 * bytes become the raw request payload.
 */
package com.biz.netlib.http.converter;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FileRequestBodyConverter implements Converter<File, RequestBody> {
    @Override
    public RequestBody convert(File file) throws IOException {
        return RequestBody.create(file, MediaType.parse("application/octet-stream"));
    }
}
