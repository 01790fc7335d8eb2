/*
 * Shared string constants: JSON field names for H5 replies, javascript URL prefixes, the local
 * file scheme and an offline marker.
 */
package com.biz.olweb.constant;

public interface OLConstants {

    //########### H5 related ###########
    String status = "status";
    String result = "result";
    String data = "data";
    String message = "message";
    String callBack = "callback";
    String value = "value";

    String NONE = "none";
    String appkcbridgeJsPrefix = "javascript:appkcbridge('";
    String jsPrefix = "javascript:";

    String LOCAL_FILE_SIGN = "file://";


    /**
     * Starts with '&', so it is meant to be appended after a URL that already has a query string.
     */
    String OFFLINE_SIGN = "&_offline=1";
}
