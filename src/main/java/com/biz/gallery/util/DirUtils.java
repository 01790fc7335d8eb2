/*
 * Static helpers for media file locations: a URI a camera app can write a new photo to, app and
 * camera folders created on demand, and filesystem paths recovered from content, document or file
 * URIs. On Android Q and later camera URIs come from a MediaStore insert. Earlier versions use a
 * file in DCIM/Camera, shared through FileProvider from API 24. Path lookup reads the _data
 * column; when that yields nothing, it decodes the image, applies its EXIF rotation and writes a
 * JPEG copy to the cache folder, returning the copy's path.
 */
package com.biz.gallery.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.biz.gallery.GalleryKit;
import com.biz.gallery.R;
import com.biz.gallery.crop.BitmapUtils;
import com.biz.utils.AppDirUtils;
import com.biz.utils.UIUtils;

import java.io.File;
import java.io.IOException;

public final class DirUtils {

    private static final String SYSTEM_SEPARATOR = System.getProperty("file.separator");
    /**
     * Set on the first getExternalFileDir call and reused for the rest of the process.
     */
    private static String EXTERNAL_FILE_DIR;


    /**
     * On Q and later the filename is ignored and a new MediaStore row is created; earlier, a blank
     * filename becomes the current millis plus ".jpg".
     */
    public static final Uri getCameraUri(String filename) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getQCameraUri();
        }
        String sddir = TextUtils.isEmpty(filename) ? getSystemCameraVideoPath() + SYSTEM_SEPARATOR + System.currentTimeMillis() + ".jpg" : getSystemCameraVideoPath() + SYSTEM_SEPARATOR + filename;
        File fileDir = new File(sddir);
        // An existing file with that name is deleted so getUri recreates it empty.
        if (fileDir.exists()) fileDir.delete();
        return getUri(fileDir.getAbsolutePath());
    }


    /**
     * The URI points at a new JPEG row named after the current millis and may be null if the
     * insert fails. The Q check guards RELATIVE_PATH because this public method can be called
     * directly on older versions.
     */
    public static final Uri getQCameraUri() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
        Uri uri = GalleryKit.getContext().getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), contentValues);

        return uri;
    }


    public static final Uri getUri(String targetPath) {
        Uri fileUri = null;
        File mPhotoFile = new File(targetPath);
        boolean isCreate = false;
        try {
            isCreate = ((mPhotoFile.exists() && mPhotoFile.isFile()) || mPhotoFile.createNewFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isCreate)
            if (Build.VERSION.SDK_INT >= 24) {
                fileUri = FileProvider.getUriForFile(GalleryKit.getContext(), GalleryKit.getContext().getPackageName() + ".gallery.fileProvider", mPhotoFile);

            } else {
                fileUri = Uri.fromFile(mPhotoFile);
            }
        return fileUri;
    }

    /**
     * Creates the app-named folder under the external files dir once and caches its path; mkdir
     * makes only the last level, relying on getExternalFilesDir having created its parent.
     */
    static String getExternalFileDir() {
        if (!TextUtils.isEmpty(EXTERNAL_FILE_DIR)) {
            return EXTERNAL_FILE_DIR;
        }
        File file = new File(GalleryKit.getContext().getExternalFilesDir(null) + File.separator + GalleryKit.getContext().getString(R.string.app_name) + File.separator);
        if (!file.exists()) {
            file.mkdir();
        }
        EXTERNAL_FILE_DIR = file.getAbsolutePath();
        return EXTERNAL_FILE_DIR;
    }

    /**
     * Returns DCIM/Camera with a trailing separator, or an empty string if it cannot be resolved
     * or created; every exception is swallowed.
     */
    public static String getSystemCameraVideoPath() {
        String path = "";
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getCanonicalPath());
            sb.append(SYSTEM_SEPARATOR);
            sb.append("Camera");
            sb.append(SYSTEM_SEPARATOR);
            if (createDirectoryAtPath(sb.toString())) {
                path = sb.toString();
            }
        } catch (Exception unused) {
        }
        return path;
    }


    /**
     * True if something already exists at the path; otherwise the result of mkdirs, which also
     * creates missing parents.
     */
    public static boolean createDirectoryAtPath(String directory) {
        if (!isFilePathExist(directory)) {
            return new File(directory).mkdirs();
        }
        return true;
    }

    /**
     * A null or empty path counts as not existing.
     */
    public static boolean isFilePathExist(String filePathString) {
        if (TextUtils.isEmpty(filePathString)) {
            return false;
        }
        return new File(filePathString).exists();
    }

    /**
     * The crop folder under getExternalFileDir, created with its parents if missing.
     */
    public static File getAvatarCropPath() {
        File file = new File(getExternalFileDir(), "crop");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * From API 19 document URIs from the system picker are also handled; below that only the _data
     * column is queried.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT >= 19) {
            return getRealPathFromUriAboveApi19(context, uri);
        }
        return getRealPathFromUriBelowAPI19(context, uri);
    }

    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    /**
     * 适配api19以上,根据uri获取图片的绝对路径
     *
     * @param context 上下文对象
     * @param uri     图片的Uri
     * @return 图片的绝对路径, 无法解析时返回null
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            // Media document ids look like "type:id"; for example "image:42" gives "42", looked up
            // by _ID in the images table.
            if (isMediaDocument(uri)) { // MediaProvider
                // 使用':'分割
                String id = documentId.split(":")[1];

                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider
                // Raw ids already hold the path, so the four-character prefix is cut:
                // "raw:/storage/a.jpg" gives "/storage/a.jpg".
                if (documentId.startsWith("raw:")) {
                    filePath = documentId.substring(4);
                } else {
                    try {
                        // A numeric id is appended to the public downloads URI; a non-numeric id
                        // makes Long.valueOf throw, and the original URI is queried instead.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                        filePath = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        filePath = getDataColumn(context, uri, null, null);
                    }
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        // Null for document URIs from other providers and for schemes other than content and file.
        return filePath;
    }

    /**
     * 获取数据库表中的 _data 列，即返回Uri对应的文件路径；
     * 取不到时把图片解码后写入缓存目录并返回该文件路径
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;

        String[] projection = new String[]{MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        // Query errors are ignored so the bitmap fallback below still runs; finally closes the
        // cursor either way.
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                path = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(path)) {
            try {
                // Decodes a copy sampled to screen size, then reads its EXIF orientation; result
                // carries a bitmap and a degree value.
                BitmapUtils.RotateBitmapResult result = BitmapUtils.rotateBitmapByExif(BitmapUtils.decodeSampledBitmap(context, uri, UIUtils.getScreenWidth(), UIUtils.getScreenHeight()).bitmap, context, uri);
                path = AppDirUtils.getCatchImage() + AppDirUtils.SYSTEM_SEPARATOR + System.currentTimeMillis() + ".jpg";
                File out = new File(path);
                if (out.exists()) {
                    out.delete();
                }
                out.createNewFile();
                // Rotates by result.degrees before writing the JPEG at quality 100 to the cache
                // path, replacing any file already there.
                Bitmap bitmap = com.biz.utils.BitmapUtils.rotate(result.bitmap, result.degrees, true);
                com.biz.utils.BitmapUtils.writeToFile(bitmap, path, 100, Bitmap.CompressFormat.JPEG, true);
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught here and turns the result into null; other errors
                // from decoding reach the caller.
                path = null;
            }
        }
        return path;
    }

    /**
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
}
