/*
 * Loads a native library by name through ReLinker, which uses the Context to locate the app's
 * native files.
 */
package com.biz.utils;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

/**
 * 通过 ReLinker 加载 so 库
 */
public class ReLinkerUtils {

    public static void loadLibrary(Context context, String library) {
        ReLinker.loadLibrary(context, library);
    }
}
