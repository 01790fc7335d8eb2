/*
 * Helpers for files and assets: recursive delete, zip extraction through zip4j, directory
 * creation, byte writes, reading assets, raw resources and files into bytes or UTF-8 text, stream
 * copying and image-type detection from header bytes. The readers share readAll, which drains a
 * stream through an 8 KB buffer, and copyFilesFassets chains readAll into writeToFile. Apart from
 * copyFile, I/O failures end as false, null or an empty string.
 */
package com.biz.utils;

import android.content.Context;
import android.text.TextUtils;

import com.biz.utils.module_log.LogUtils;

import net.lingala.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具。除 copyFile 外均不抛异常：失败时记日志并返回 false / null。
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * 删除文件，或递归删除目录及其内容
     */
    public static void deleteAllFilesSafely(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so the loop runs only for directories; children
        // go first because a directory can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFilesSafely(child);
            }
        }
        // A failed delete is only logged; the parent's delete then fails as well, because the
        // directory is still not empty.
        if (!file.delete()) {
            LogUtils.w(TAG, "delete failed: " + file);
        }
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteAllFilesSafely(new File(path));
        }
    }

    /**
     * 解压 zipPath 到 destDir（不存在时创建）
     *
     * @param password  加密包的密码，包未加密时不使用；空串表示无密码
     * @param deleteZip 解压成功后是否删除压缩包
     */
    public static boolean unzip(String password, String zipPath, String destDir, boolean deleteZip) {
        try {
            // An empty or null password is passed as null so unencrypted archives open without
            // one; the inner try-with-resources closes the archive before it can be deleted.
            try (ZipFile zipFile = new ZipFile(zipPath, TextUtils.isEmpty(password) ? null : password.toCharArray())) {
                zipFile.extractAll(destDir);
            }
            // An exception from extraction jumps to the catch, so the archive is removed only
            // after a successful extract.
            if (deleteZip) {
                deleteFile(zipPath);
            }
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "unzip " + zipPath + " failed", e);
            return false;
        }
    }

    /**
     * 创建目录（含父目录），已存在或创建成功返回 true
     */
    public static boolean createDirectoryAtPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing directory returns true at once; mkdirs returns false both when creation
        // fails and when a regular file already occupies the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFilePathExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean writeToFile(byte[] data, String path, boolean append) {
        if (data == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Parent directories are created so a new nested path can be written; the mkdirs result is
        // ignored, and a real failure surfaces as the stream's IOException.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // With append false an existing file is truncated first.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "write " + path + " failed", e);
            return false;
        }
    }

    /**
     * 把 assets 中的文件复制到 targetPath
     */
    public static boolean copyFilesFassets(String assetName, String targetPath) {
        // The whole asset is buffered in memory and then written, overwriting the target.
        try (InputStream in = UtilKit.getContext().getAssets().open(assetName)) {
            return writeToFile(readAll(in), targetPath, false);
        } catch (IOException e) {
            LogUtils.e(TAG, "copy asset " + assetName + " failed", e);
            return false;
        }
    }

    /**
     * 读取 assets 中的文本文件，失败返回 null
     */
    public static String get(Context context, String assetFile) {
        try (InputStream in = context.getAssets().open(assetFile)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "read asset " + assetFile + " failed", e);
            return null;
        }
    }

    /**
     * 读取 raw 资源中的文本，失败返回 null
     */
    public static String get(Context context, int rawResId) {
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "read raw resource " + rawResId + " failed", e);
            return null;
        }
    }

    public static byte[] readFileToBytes(File file) {
        // A missing file raises FileNotFoundException, an IOException, so it also yields null.
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            LogUtils.e(TAG, "read " + file + " failed", e);
            return null;
        }
    }

    /**
     * 以 UTF-8 读取文本文件，失败返回 null
     */
    public static String readStr(File file) {
        byte[] data = readFileToBytes(file);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Errors propagate to the caller here; dst is created or truncated, and both streams are
     * closed even when copying fails.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * 按文件头判断图片类型："jpg"、"png"、"gif"，无法识别返回 ""
     */
    public static String getPicType(InputStream in) {
        byte[] head = new byte[4];
        int n;
        try {
            // One read of up to four bytes advances the stream past them, and n is -1 for an empty
            // stream, which then fails every check below.
            n = in.read(head);
        } catch (IOException e) {
            return "";
        }
        // JPEG starts with FF D8 FF, PNG with 0x89 then "PNG", GIF with "GIF"; bytes are masked
        // with 0xFF because Java bytes are signed.
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (n >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return "gif";
        }
        return "";
    }

    /**
     * Reads until -1 into a growing buffer and leaves closing the stream to its owner.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
