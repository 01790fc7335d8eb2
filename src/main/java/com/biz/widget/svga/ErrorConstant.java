/*
 * Error message strings, each prefixed SVGA_, naming the stage that failed: resource address,
 * reflective call, JSON, local, remote or assets loading, and data parsing.
 */
package com.biz.widget.svga;

public interface ErrorConstant {
    String ERROR_SVGA_RES_URl = "SVGA_资源地址错误";

    String ERROR_SVGA_RES_FUN = "SVGA_反射调用错误";

    String ERROR_SVGA_JSON = "SVGA_json解析错误";

    String ERROR_SVGA_RES_LOCAL_LOAD = "SVGA_本地资源加载错误";

    String ERROR_SVGA_RES_REMOTE_LOAD = "SVGA_网络资源加载错误";

    String ERROR_SVGA_RES_ASSETS_LOAD = "SVGA_assets资源加载错误";

    String ERROR_SVGA_RES_PARSE = "SVGA_数据解析错误";


}
