/*
 * Wraps an ObjectBox Box of MusicEntity records and also scans the device MediaStore for audio
 * files. The box must be supplied through setmBox first. Until then writes are ignored and reads
 * return null. The three box readers load stored entities and drop those without a path. They give
 * the rest status 1 if the path is an existing regular file, or 2 if not; getAllMusic does this
 * only for play-list entries. getLocalMusic builds new, unsaved entities from the video and audio
 * MediaStore tables, passing each row through parseFromCursorFast and then through the duration
 * and MIME checks in findCursor.
 */
package com.biz.roomlogic.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.biz.roomlogic.RoomKit;
import com.biz.roomlogic.entity.MusicEntity;
import com.biz.roomlogic.entity.MusicEntity_;
import com.biz.utils.FileUtils;

import io.objectbox.Box;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicOBController {
    /**
     * Null until setmBox is called; every storage method checks it first, so earlier calls do
     * nothing or return null.
     */
    private Box<MusicEntity> mBox;

    public void setmBox(Box<MusicEntity> box) {
        mBox = box;
    }

    public void addMusic(MusicEntity music) {
        if (music == null) {
            return;
        }
        if (mBox != null) {
            mBox.put(music);
        }
    }

    public MusicEntity findMusic(long id) {
        // An id of 0 is treated as no record and returns null without touching the box.
        if (mBox != null && id != 0) {
            return mBox.get(id);
        }
        return null;
    }

    /**
     * 从存储中移除该歌曲
     * @param music
     */
    public void delete(MusicEntity music) {
        if (music != null) {
            if (mBox != null) {
                mBox.remove(music);
            }
        }
    }

    /**
     * 批量保存歌曲
     * @param music
     */
    public void addMusic(List<MusicEntity> music) {
        // A null or empty list returns early, so put is never called with nothing to store.
        if (music == null || music.size() == 0) {
            return;
        }
        if (mBox != null) {
            mBox.put(music);
        }
    }

    public void removeAll() {
        if (mBox != null) {
            mBox.removeAll();
        }
    }

    /**
     * 获取所有指定音乐
     * @return
     */
    public List<MusicEntity> getTopMusic() {
        if (mBox != null) {
            // Only entities whose top flag is true are loaded; removals from this list below shape
            // only what is returned and do not delete anything from the box.
            List<MusicEntity> list = mBox.query()
                    .equal(MusicEntity_.top, true)
                    .build()
                    .find();
            if (list.size() > 0) {
                Iterator<MusicEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MusicEntity music = iterator.next();
                    if (music != null && !TextUtils.isEmpty(music.getPath())) {
                        File file = new File(music.getPath());
                        // Status 1 means the path names an existing regular file, and 2 means it
                        // is missing or is a directory; the status is set on the returned object
                        // and is not put back into the box.
                        if (file.exists() && file.isFile()) {
                            music.setStatus(1);
                        } else {
                            music.setStatus(2);
                        }
                    } else {
                        // Entries with no path are left out of the returned list.
                        iterator.remove();
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 获取所有音乐列表
     * @return
     */
    public List<MusicEntity> getAllMusic() {
        if (mBox != null) {
            List<MusicEntity> list = mBox.query()
                    .build()
                    .find();
            if (list.size() > 0) {
                Iterator<MusicEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MusicEntity music = iterator.next();
                    if (music != null && !TextUtils.isEmpty(music.getPath())) {
                        File file = new File(music.getPath());
                        // Play-list entries are kept even when their file is gone and get a
                        // status; other entries are kept only while their file exists and get no
                        // status.
                        if (music.isInPlayList()) {
                            if (file.exists() && file.isFile()) {
                                music.setStatus(1);
                            } else {
                                music.setStatus(2);
                            }
                            // Play-list entries use ten times their sort as listSort, e.g. sort 7
                            // gives 70, while other entries keep sort 7 as listSort.
                            music.setListSort(music.getSort() * 10);
                        } else {
                            if (!file.exists() || !file.isFile()) {
                                iterator.remove();
                            }
                            music.setListSort(music.getSort());
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 获取播放列表
     * @return
     */
    public List<MusicEntity> getMusic() {
        if (mBox != null) {
            List<MusicEntity> list = mBox.query()
                    .equal(MusicEntity_.inPlayList, true)
                    .build()
                    .find();
            if (list.size() > 0) {
                Iterator<MusicEntity> iterator = list.iterator();
                while (iterator.hasNext()) {
                    MusicEntity music = iterator.next();
                    if (music != null && !TextUtils.isEmpty(music.getPath())) {
                        // Every play-list entry with a path gets listSort equal to sort times 10,
                        // as in getAllMusic, whether or not its file still exists.
                        music.setListSort(music.getSort() * 10);
                        File file = new File(music.getPath());
                        if (file.exists() && file.isFile()) {
                            music.setStatus(1);
                        } else {
                            music.setStatus(2);
                        }
                    } else {
                        iterator.remove();
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 查询本地音乐列表
     * @return
     */
    private static final long TIME_MINUTE = 1 * 60 * 1000;
    private static final String SORT_ORDER_DESC = " desc";
    private MediaScannerConnection mediaScannerConnection;
    public List<MusicEntity> getLocalMusic() {
        long HALF_MINUTE = TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS);

        ContentResolver contentResolver = RoomKit.getContext().getContentResolver();

        List<MusicEntity> media = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The video table is read first, newest first by DATE_ADDED; a failed query leaves
            // cursor null, which findCursor turns into an empty list.
            cursor = contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_ADDED + SORT_ORDER_DESC
            );
        } catch (Exception e) {
        }
        media.addAll(findCursor(cursor));
        // findCursor has already closed the video cursor, so it is reset; a failing audio query
        // below then yields null instead of that closed cursor.
        cursor = null;
        try {
            cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null,
                    null,
                    null,
                    MediaStore.Audio.Media.DATE_ADDED + SORT_ORDER_DESC
            );
        } catch (Exception e) {

        }
        try {
            // Blocks the calling thread for about 200 ms before the audio rows are read.
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Audio results follow the video results, each group in its own newest-first order;
        // nothing here is saved to the box.
        media.addAll(findCursor(cursor));
        return media;
    }

    private List<MusicEntity> findCursor(Cursor cursor) {
        List<MusicEntity> list = new ArrayList<>();
        // A null cursor from a failed query gives an empty list.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            MusicEntity media = parseFromCursorFast(cursor);
            // Null covers rows whose path has an unaccepted extension or whose file is absent;
            // rows under TIME_MINUTE are skipped too.
            if (media == null || media.getDuration() < TIME_MINUTE) {
                continue;
            }
            try {
                if (!TextUtils.isEmpty(media.getMineType())) {
                    // A video MIME type keeps the row only if its path ends in .mp3 or .wav, and
                    // an audio MIME type drops .mp4 paths; with no MIME type the row is kept, and
                    // an exception here, such as a null path, is swallowed and the row is still
                    // added.
                    if (media.getMineType().contains("video")) {
                        if (!media.getPath().toLowerCase().endsWith(".mp3") && !media.getPath().toLowerCase().endsWith(".wav")) {
                            continue;
                        }
                    }
                    if (media.getMineType().contains("audio")) {
                        if (media.getPath().toLowerCase().endsWith(".mp4")) {
                            continue;
                        }
                    }
                }
            } catch (Exception e) {

            }
            Log.i("parseFromCursorFast", "media =" + media.toString());
            list.add(media);
        }
        // The cursor is closed here, so each cursor can be passed in only once.
        cursor.close();
        return list;
    }

    private MusicEntity parseFromCursorFast(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        MusicEntity item = new MusicEntity();
        // This read is outside the try, so a missing _ID column throws out through findCursor and
        // getLocalMusic.
        item.set_id(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
        try {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // Only .mp3, .m4a, .aac and .flac paths are accepted, compared case-insensitively,
            // e.g. SONG.MP3 passes while song.ogg returns null.
            if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".m4a") || path.toLowerCase().endsWith(".aac") || path.toLowerCase().endsWith(".flac")) {

            } else {
                return null;
            }
            // Rows whose file FileUtils.isFilePathExist reports as absent are rejected.
            if (!FileUtils.isFilePathExist(path)) {
                return null;
            }
            item.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));
            item.setSinger(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            item.setPath(path);
            item.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            item.setMineType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
            item.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));
            item.setAlbumId(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
            // sort and listSort both start as the DATE_ADDED value, which the box readers later
            // multiply by 10 for play-list entries.
            item.setSort(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED)));
            item.setListSort(item.getSort());
        } catch (Exception e) {

        }

        // If a column read inside the try throws, the item is still returned with only the fields
        // set before the failure.
        return item;
    }
}
