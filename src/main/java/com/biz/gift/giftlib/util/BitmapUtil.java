/*
 * Decodes bitmaps from a local file path or from a URL; both methods return null when opening,
 * reading or decoding fails, and close their streams in finally blocks.
 */
package com.biz.gift.giftlib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
    /**
     * Any exception is printed and swallowed, so a missing file or unreadable image yields null;
     * BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap decodeFileByStream(String pathName) {
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            IOUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    /**
     * 从网络加载Bitmap
     */
    public static Bitmap getBitmapFromUrl(String url){
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL iconUrl = new URL(url);
            // This is blocking network I/O, so call it off the main thread, where Android throws
            // NetworkOnMainThreadException, which is not caught here.
            conn = (HttpURLConnection) iconUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            IOUtils.closeQuietly(is);
        }
        return bm;
    }
}
