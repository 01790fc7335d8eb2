package com.biz.yuanyue.util;

import com.google.gson.Gson;

import java.util.Map;

/** The account calls' "param" form field: the parameters as JSON, sealed by RUtil. */
public class ParamUtil {

    public static String getParam(Map map) {
        return RUtil.publicEncrypt(new Gson().toJson(map));
    }
}
