/*
 * Maps a full Android permission name to a display label, using a static map filled once when the
 * class loads with twelve entries. Any other name, including a short form without the
 * android.permission prefix, gets null from convertTxt.
 */
package com.biz.permission.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 把英文的字段转换成相应的文字
 */
public class ConvertUtil {
    static Map<String,String> permissionMap;
    static {
        permissionMap = new HashMap<>();
        permissionMap.put("android.permission.READ_CALENDAR","读取日历");
        permissionMap.put("android.permission.WRITE_CALENDAR","添加日历");
        permissionMap.put("android.permission.CAMERA","相机");
        permissionMap.put("android.permission.READ_CONTACTS","读取联系人");
        permissionMap.put("android.permission.WRITE_CONTACTS","添加联系人");
        permissionMap.put("android.permission.GET_ACCOUNTS","获取联系人");
        permissionMap.put("android.permission.ACCESS_FINE_LOCATION","定位");
        permissionMap.put("android.permission.ACCESS_COARSE_LOCATION","基站定位");
        permissionMap.put("android.permission.RECORD_AUDIO","录制音频");
        permissionMap.put("android.permission.BODY_SENSORS","传感器");
        permissionMap.put("android.permission.READ_EXTERNAL_STORAGE","读取存储");
        permissionMap.put("android.permission.WRITE_EXTERNAL_STORAGE","写存储");
    }

    /**
     * Exact, case-sensitive key match: android.permission.CAMERA finds its label, while CAMERA
     * alone gives null.
     */
    public static String convertTxt(String txt){
        return permissionMap.get(txt);
    }
}
