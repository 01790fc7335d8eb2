/*
 * Configures a CursorLoader over MediaStore's external files table that returns images, videos or
 * both, newest first, leaving out zero-size entries. The constructor fixes the URI, projection and
 * sort order, then derives the selection from the media type; the inherited CursorLoader runs the
 * query later.
 */
package com.biz.gallery.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

/**
 * Description : 图片视频联合查询的Loader
 */
public class AlbumLoader extends CursorLoader {

    // 排序规则
    private static final String ORDER_BY = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    // Uri
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * 图片视频联合查询的字段
     */
    private final static String[] PROJECTION =
            {
                    MediaStore.Files.FileColumns._ID, // ID
                    MediaStore.MediaColumns.SIZE, // 文件大小
                    MediaStore.MediaColumns.DATE_ADDED, // 文件添加时间
                    MediaStore.Files.FileColumns.DATA, // 文件路径
                    MediaStore.MediaColumns.MIME_TYPE, // 文件格式
                    MediaStore.MediaColumns.BUCKET_ID, // 文件夹ID
                    MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, // 文件夹名
                    MediaStore.MediaColumns.DURATION, // 媒体时长
                    MediaStore.Video.Media.WIDTH, // 图片宽度
                    MediaStore.Video.Media.HEIGHT, // 图片高度
    };

    /**
     * @param mediaType 1图片、2视频、其他为全部
     */
    public AlbumLoader(Context context, int mediaType) {
        super(context);

        setUri(QUERY_URI);
        setProjection(PROJECTION);
        setSortOrder(ORDER_BY);

        // Any type other than 1 or 2 selects both images and videos.
        setSelectionAndArgs(mediaType);
    }

    /**
     * 根据媒体类型设置查询条件
     *
     * @param mediaType 媒体类型 1图片、2视频、其他为全部
     */
    private void setSelectionAndArgs(int mediaType) {
        // 查询类型
        String selection;
        String[] selectionArgs;

        // Example: mediaType 1 gives "(media_type=?) AND _size>0" with the image media-type
        // constant as its one arg; mediaType 2 differs only in that arg.
        if (mediaType == 1) {
            // 查询图片类型
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else if (mediaType == 2) {
            // 查询视频类型
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)" + " AND " + MediaStore.MediaColumns.SIZE + ">0";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        } else { //查询图片 + 视频类型
            // Parentheses keep the OR together so the size test applies to both types; without
            // them AND would bind only to the second comparison.
            selection = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)"
                    + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0";
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        }

        // 设置查询条件
        setSelection(selection);
        // Args bind to the ? placeholders in order, so their order must match the selection.
        setSelectionArgs(selectionArgs);
    }
}
