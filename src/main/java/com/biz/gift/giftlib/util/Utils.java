/*
 * Static helpers for media duration, reading a text file, weighted string length and truncation,
 * decoding a bitmap from a path, and the real screen size. The two length counters and the two
 * truncators share one rule: a character whose UTF-8 form takes three or more bytes counts 2, and
 * anything shorter counts 1. Screen metrics are fetched once and kept in a static field that
 * getRealWidth, getRealHeight and getRealDisplayMetrics share.
 */
package com.biz.gift.giftlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Utils {

    /**
     * Returns the duration metadata in milliseconds, or 0 when the source cannot be set, the key
     * is absent (parseLong on null throws) or anything else fails; the retriever is released in
     * every case, and release errors are ignored.
     */
    public static long getMediaDuration(String url){
        MediaMetadataRetriever retr = null;
        try{
            retr = new MediaMetadataRetriever();
            retr.setDataSource(url);  // 这里也可以是一个音频的 url
            String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);  // 播放时长单位为毫秒
            return Long.parseLong(time);
        }catch(Exception e){

        }finally {
            if (retr != null) {
                try {
                    retr.release();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    public static String readStr(String path) {
        return readStr(new File(path));
    }

    /**
     * Joins lines with '\n', so \r\n endings become \n and a trailing newline is dropped;
     * FileReader reads with the default charset. Returns "" for a null file, a missing file or an
     * IOException.
     */
    public static String readStr(File file) {
        if (file != null && file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));

                // The file's byte length is only a capacity hint for the buffer.
                StringBuilder sb = new StringBuilder((int)file.length());
                String tmp = null;
                while ((tmp = reader.readLine()) != null) {
                    if (sb.length() != 0) {
                        sb.append('\n');
                    }
                    sb.append(tmp);
                }

                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return "";
    }

    /**
     * 获取输入字符串的长度，汉字等于两个字符
     */
    public static int getStringLength(String s) {
        // Counts per UTF-16 char: for "a中", 'a' is 1 UTF-8 byte and adds 1, and '中' is 3 bytes and
        // adds 2, giving 3. A null string throws NullPointerException.
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i< c.length; i++) {
            String s1 = s.substring(i,i+1);
            try {
                byte[] b = s1.getBytes("utf-8");
                if(b.length>=3){
                    len += 2;
                }else{
                    len += 1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    /**
     * 按字符计数，截取超出限制长度时的字符串
     * @param inputStr :受限字符串
     * @param len ： 限制的字符串的长度
     */
    public static String getLimitSubstring(String inputStr, int len){
        int templength = 0;
        int temp = 0;
        int curby = 0;
        int limitbiglength = inputStr.length();
        try {
            while (templength < limitbiglength) {
                // Walks one code point at a time and returns the prefix through the first code
                // point that pushes the count above len. For "abc中" with len 2: a=1, b=2, c=3 > 2,
                // so "abc" is returned. If the count never exceeds len, the whole input is
                // returned.
                int strEnd = inputStr.offsetByCodePoints(templength, 1);
                curby = inputStr.substring(templength, strEnd).getBytes("utf-8").length;
                if (curby >= 3) {
                    temp += 2;
                } else {
                    temp += 1;
                }
                if (temp > len) {
                    return inputStr.substring(0, strEnd);
                }
                ++templength;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStr;
    }

    /**
     * Only FileNotFoundException is caught, and it is logged under the tag "Bitmap"; close
     * failures are ignored, and a failed decode returns null.
     */
    public static Bitmap decodeFileByStream(String pathName) {
        FileInputStream is = null;
        Bitmap bitmap = null;
        try {
            is = new FileInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            Log.e("Bitmap", "unable to decode stream:", e);
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    public static int getRealWidth(Context context){
        DisplayMetrics dm = getRealDisplayMetrics(context);
        return dm.widthPixels;
    }

    public static int getRealHeight(Context context){
        DisplayMetrics dm = getRealDisplayMetrics(context);
        return dm.heightPixels;
    }

    private static DisplayMetrics displayMetrics;

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        // Filled on the first call and reused afterwards, so later calls ignore their context
        // argument; getRealMetrics includes the system bars.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // includes window decorations (statusbar bar/menu bar)
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * 获取输入字符串的长度，汉字等于两个字符
     */
    public static int getStringLengthByOffset(String s) {
        // Counts the same way as getStringLength: each char adds 2 when its UTF-8 form is at least
        // 3 bytes, else 1.
        char[] c = s.toCharArray();
        int len = 0;
        for (int i = 0; i< c.length; i++) {
            String s1 = s.substring(i,i+1);
            try {
                byte[] b = s1.getBytes("utf-8");
                if(b.length>=3){
                    len += 2;
                }else{
                    len += 1;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return len;
    }

    /**
     * 按字符计数，截取不超过限制长度的字符串
     * @param inputStr :受限字符串
     * @param len ： 限制的字符串的长度
     */
    public static String getLimitSubstringByOffset(String inputStr, int len) {
        int templength = 0;
        int temp = 0;
        int curby = 0;
        int subEnd = 0;
        int limitbiglength = inputStr.length();
        try {
            while (templength < limitbiglength) {
                // subEnd trails one code point behind strEnd, so the result never goes over len.
                // With "ab中": len 4 reaches exactly 4 at '中' and returns "ab中"; len 3 overshoots
                // to 4 and returns the earlier "ab"; len 0 returns "".
                int strEnd = inputStr.offsetByCodePoints(templength, 1);
                curby = inputStr.substring(templength, strEnd).getBytes("utf-8").length;
                if (curby >= 3) {
                    temp += 2;
                } else {
                    temp += 1;
                }
                if (temp == len) {
                    return inputStr.substring(0, strEnd);
                } else if (temp > len) {
                    return inputStr.substring(0, subEnd);
                }
                ++templength;
                subEnd = strEnd;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStr;
    }
}
