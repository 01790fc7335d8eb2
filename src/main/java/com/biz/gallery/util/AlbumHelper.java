/*
 * Builds and caches album directories from the device's MediaStore: one list for JPEG and PNG
 * images, one for MP4 and 3GPP videos. Each getter queries the content resolver newest first and
 * turns rows into Photo objects with parseFromCursorFast. It then groups them by bucket, behind a
 * synthetic first directory that holds every item. Results stay in copy-on-write lists marked
 * valid by volatile flags. Content observers, registered on the main thread when the singleton is
 * built, clear those flags when the media tables change, so the next getter call queries again.
 */
package com.biz.gallery.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.biz.gallery.GalleryKit;
import com.biz.gallery.bean.AlbumDirectory;
import com.biz.gallery.bean.Photo;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumHelper {

    private static final String TAG = "AlbumHelper";
    /**
     * Display name of the synthetic directory that collects every image; the next constant names
     * its video counterpart.
     */
    public static final String DIRECTORY_NAME_ALL = "Photo";
    public static final String DIRECTORY_NAME_ALL_VIDEO = "所有视频";
    private static final String SORT_ORDER_DESC = " desc";

    /**
     * Getters hand out these live lists, not copies; copy-on-write lets callers iterate while
     * another thread clears and refills them.
     */
    private List<AlbumDirectory> imageList = new CopyOnWriteArrayList<>();
    private List<AlbumDirectory> videoList = new CopyOnWriteArrayList<>();
    /**
     * Volatile because observers reset these flags on the main thread while getters may read them
     * on other threads; false forces a fresh query on the next getter call.
     */
    private volatile boolean hasVideoCatch = false;
    private volatile boolean hasImageCatch = false;
    private static AlbumHelper helper;

    private ContentResolver mContentResolver;
    private Context mContext;

    /**
     * Observers are registered from a UI-thread task because each one builds a Handler in its
     * constructor, and that Handler binds to the looper of the constructing thread.
     */
    private AlbumHelper() {
        mContext = GalleryKit.getContext();
        mContentResolver = mContext.getContentResolver();
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, new ImageMediaStoreChangeObserver());
                mContentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, new VideoMediaStoreChangeObserver());
            }
        });
    }


    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from each creating one.
     */
    public static AlbumHelper getInstance() {
        if (helper == null) {
            synchronized (AlbumHelper.class) {
                if (helper == null) {
                    helper = new AlbumHelper();
                }
            }
        }
        return helper;

    }


    /**
     * Returns the cache only if it is non-empty and still flagged valid; otherwise it queries
     * synchronously on the calling thread. An empty result, as after a null cursor, is never
     * treated as a cache hit.
     */
    public List<AlbumDirectory> getImageList() {
        if (imageList.size() > 0 && hasImageCatch ) {
            return imageList;
        }
        imageList.clear();
        ArrayList<AlbumDirectory> list = getImageAll();
        imageList.addAll(list);
        hasImageCatch = true;
        return imageList;
    }


    /**
     * Clears both caches and marks them stale; the observers stay registered, so later getter
     * calls just query again.
     */
    public void release() {
        hasImageCatch = false;
        hasVideoCatch = false;
        imageList.clear();
        videoList.clear();
    }

    /**
     * Returns null when the mime type is neither image nor video or the _data path is empty, and
     * callers skip such rows. Columns absent from the projection come back as -1 or null. type is
     * 1 for images and 2 for videos, and only videos read duration.
     */
    private Photo parseFromCursorFast(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        String mimeType = getString(cursor, "mime_type");
        boolean isImage = Photo.isImage(mimeType);
        boolean isVideo = Photo.isVideo(mimeType);
        if (!isImage && !isVideo) {
            return null;
        }
        String path = getString(cursor, "_data");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Photo photo = new Photo();
        photo.id = getLong(cursor, "_id");
        photo.path = path;
        photo.tempPath = path;
        photo.mimeType = mimeType;
        photo.size = getLong(cursor, "_size");
        photo.dateAdded = getLong(cursor, "date_added");
        photo.bucketId = getString(cursor, "bucket_id");
        photo.bucketName = getString(cursor, "bucket_display_name");
        if (isImage) {
            photo.type = 1;
        } else {
            photo.type = 2;
            photo.duration = getLong(cursor, "duration");
        }
        return photo;
    }


    /**
     * Looks columns up by name so one parser serves projections with different column sets; -1
     * marks an absent column.
     */
    private long getLong(final Cursor cursor, final String field) {
        int index = cursor.getColumnIndex(field);
        if (index >= 0) {
            return cursor.getLong(index);
        }
        return -1;
    }


    private String getString(final Cursor cursor, final String field) {
        int index = cursor.getColumnIndex(field);
        if (index >= 0) {
            return cursor.getString(index);
        }
        return null;
    }

    /**
     * Result order: index 0 is the all-images entry, then one entry per bucket in the order of
     * each bucket's newest image, since rows arrive sorted by date_added descending.
     */
    private ArrayList<AlbumDirectory> getImageAll() {
        ArrayList<AlbumDirectory> tempFolderList = new ArrayList<>();


        String[] columns;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columns = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.WIDTH,
                    MediaStore.Images.ImageColumns.HEIGHT};
        } else {
            columns = new String[]{MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.MIME_TYPE};
        }


        // Binds the two args below, so only JPEG and PNG rows are returned.
        String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + " or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";

        // 条件
        String[] selectionArgsIng = new String[]{"image/jpeg", "image/png"};

        final String sortOrder = MediaStore.Images.ImageColumns.DATE_ADDED + SORT_ORDER_DESC;


        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgsIng, sortOrder);

        // A null cursor yields an empty list, which getImageList rebuilds on its next call.
        if (cursor == null) {
            LogUtils.e(TAG, "getImageThumbnail, the cursor is null");
            return tempFolderList;
        }

        AlbumDirectory allDir = new AlbumDirectory();
        allDir.setId("*#ALL#*");
        allDir.setName(DIRECTORY_NAME_ALL);
        tempFolderList.add(allDir);

        while (cursor.moveToNext()) {

            Photo media = parseFromCursorFast(cursor);
            if (null == media) {
                continue;
            }

            // A throwaway directory per row lets contains and indexOf, which use
            // AlbumDirectory.equals, find a matching entry; it is only kept when none matches.
            AlbumDirectory tempDir = new AlbumDirectory();
            tempDir.setId(media.bucketId);
            tempDir.setName(media.bucketName);
            if (!tempFolderList.contains(tempDir)) {
                // With newest rows first, the row that opens a bucket sets its cover and dateAdded
                // from that bucket's newest item.
                tempDir.setCoverPath(TextUtils.isEmpty(media.thumbPath) ? media.path : media.thumbPath);
                tempDir.getMedias().add(media);
                tempDir.setDateAdded(media.dateAdded);
                tempFolderList.add(tempDir);
            } else {
                AlbumDirectory alb = tempFolderList.get(tempFolderList.indexOf(tempDir));
                alb.getMedias().add(media);
            }
            allDir.getMedias().add(media);
            // Set once, from the first row that opened a new directory; tempDir has no cover when
            // it matched an existing entry.
            if (TextUtils.isEmpty(allDir.getCoverPath())) {
                allDir.setCoverPath(tempDir.getCoverPath());
            }
        }
        cursor.close();

        return tempFolderList;
    }


    /**
     * Same cache rules as getImageList, applied to videoList and hasVideoCatch.
     */
    @SuppressLint("NewApi")
    public List<AlbumDirectory> getVideoList() {
        if (videoList.size() > 0 && hasVideoCatch) {
            return videoList;
        }
        videoList.clear();
        ArrayList<AlbumDirectory> list = getVideoAll();
        videoList.addAll(list);
        hasVideoCatch = true;
        return videoList;
    }


    /**
     * Same grouping as getImageAll, with the all-videos entry first; its cover is recomputed by
     * bulidCoverPath after each added item rather than set once.
     */
    @SuppressLint("NewApi")
    private ArrayList<AlbumDirectory> getVideoAll() {
        ArrayList<AlbumDirectory> tempDirMap = new ArrayList<>();
        String[] IMAGE_PROJECTION = {
                MediaStore.Video.Media._ID
                , MediaStore.Video.Media.DATA
                , MediaStore.Video.Media.DURATION
                , MediaStore.Video.Media.SIZE
                , MediaStore.Video.Media.DATE_ADDED
                , MediaStore.Video.Media.BUCKET_DISPLAY_NAME
                , MediaStore.Video.Media.MINI_THUMB_MAGIC
                , MediaStore.Video.Media.MIME_TYPE
        };
        final String SORT_ORDER = MediaStore.Video.Media.DATE_ADDED + SORT_ORDER_DESC;
        String selection = MediaStore.Video.Media.MIME_TYPE + "=?" + " or " + MediaStore.Video.Media.MIME_TYPE + "=?";

        // 条件
        String[] selectionArgsIng = new String[]{"video/mp4", "video/3gpp"};


        Cursor cursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, selection, selectionArgsIng, SORT_ORDER);

        if (cursor == null) {
            LogUtils.e(TAG, "getImageThumbnail, the cursor is null");
            return tempDirMap;
        }

        AlbumDirectory allDir = new AlbumDirectory();
        allDir.setId("*#ALL_VIDEO#*");
        allDir.setName(DIRECTORY_NAME_ALL_VIDEO);

        tempDirMap.add(allDir);

        while (cursor.moveToNext()) {
            Photo file = parseFromCursorFast(cursor);
            if (null == file) {
                continue;
            }

            AlbumDirectory tempDir = new AlbumDirectory();
            tempDir.setId(file.bucketId);
            tempDir.setName(file.bucketName);
            if (!tempDirMap.contains(tempDir)) {
                tempDir.setCoverPath(TextUtils.isEmpty(file.thumbPath)?file.path:file.thumbPath);
                tempDir.getMedias().add(file);
                tempDir.setDateAdded(file.dateAdded);
                tempDirMap.add(tempDir);
            } else
             {
                AlbumDirectory alb = tempDirMap.get(tempDirMap.indexOf(tempDir));
                alb.getMedias().add(file);
            }
            allDir.getMedias().add(file);
            allDir.bulidCoverPath();
        }
        cursor.close();

        return tempDirMap;
    }


    /**
     * Non-static inner class so onChange can reset the enclosing helper's flag; the actual reload
     * waits for the next getImageList call.
     */
    class ImageMediaStoreChangeObserver extends ContentObserver {
        public ImageMediaStoreChangeObserver() {
            // new Handler() binds to the constructing thread's looper, the main thread here, so
            // onChange is delivered there.
            super( new Handler());
        }

        // 覆盖此方法，否则数据库改变后，缓存的图片列表不会更新
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.v( TAG, "ImageMediaStoreChangeObserver onChange");
            hasImageCatch = false;
        }
    }


    class VideoMediaStoreChangeObserver extends ContentObserver {
        public VideoMediaStoreChangeObserver() {
            super( new Handler());
        }

        // 覆盖此方法，否则数据库改变后，缓存的视频列表不会更新
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.v(TAG, "VideoMediaStoreChangeObserver onChange");
            // Only marks the video cache stale; getVideoList reloads it on its next call.
            hasVideoCatch = false;
        }
    }
}
