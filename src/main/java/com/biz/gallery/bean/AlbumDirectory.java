/*
 * Models one album directory with an id, name, cover path, date and a media list that is created
 * once and filled by callers through getMedias. bulidCoverPath falls back to the first media for
 * the cover, and equality and hashing use only id, so sets and maps treat same-id directories as
 * one.
 */
package com.biz.gallery.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 相册目录 (one media-store bucket, or the synthetic "all" directory). Two directories
 * are equal when their ids are.
 */
public class AlbumDirectory implements Serializable {

    private String id;
    private String name;
    private String coverPath;
    private long dateAdded;
    private final List<Photo> medias = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public List<Photo> getMedias() {
        return medias;
    }

    /**
     * 封面为空时取第一个媒体的路径
     */
    public void bulidCoverPath() {
        if (TextUtils.isEmpty(coverPath) && !medias.isEmpty()) {
            Photo first = medias.get(0);
            // The first media's thumbnail wins; its full path is used only when no thumbnail is
            // set.
            coverPath = TextUtils.isEmpty(first.thumbPath) ? first.path : first.thumbPath;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two null ids count as equal.
        return o instanceof AlbumDirectory && TextUtils.equals(id, ((AlbumDirectory) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
