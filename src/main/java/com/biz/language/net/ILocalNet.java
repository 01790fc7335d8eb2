package com.biz.language.net;

import com.biz.language.LocalInfo;

import java.util.Map;

/**
 * Abstraction over network access for local resources: downloading a file to a path and fetching
 * LocalInfo from request parameters.
 */
public interface ILocalNet {

    /**
     * download the local resource.
     *
     * @param url          the local resource's url.
     * @param absolutePath save file's path.
     * @return true if success else false.
     */
    boolean download(String url, String absolutePath);

    /**
     * @param param 请求的参数
     * @return LocalInfo
     */
    LocalInfo getLocalInfo(Map<String, String> param);
}
