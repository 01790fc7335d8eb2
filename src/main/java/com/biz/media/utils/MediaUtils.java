/*
 * Tests that a File is non-null, exists, and is a regular file.
 */
package com.biz.media.utils;

import java.io.File;

public class MediaUtils {

    public static boolean isFileExist(File file) {
        return file != null && file.exists() && file.isFile();
    }
}
