/*
 * Fetches a network stream for a URL, given params, headers and a compress flag.
 */
package com.biz.imageloader;

import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.util.Map;

public interface IHttpClient {
    ContentLengthInputStream getStreamFromNetwork(String url, Map<String,String> params, Map<String,String> headers, Boolean compress) throws IOException;
}
