package com.biz.roomlogic.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * One local track in the music store. The stored fields, their names, types and order are those
 * of MusicEntity_ and MusicEntityCursor (model ids 1-10); status, listSort and mineType are not
 * stored.
 */
@Entity
public class MusicEntity {
    /**
     * Assignable: the MediaStore _ID of the track is used as the store id.
     */
    @Id(assignable = true)
    private long _id;
    private String name;
    private String singer;
    private long size;
    private int duration;
    private String path;
    private Long albumId;
    private Long sort;
    private boolean top;
    private boolean inPlayList;

    /**
     * 0 normal, 1 file present or selected, 2 file missing or to delete (MusicListAdapter.STATUS_*).
     */
    @Transient
    private int status;
    @Transient
    private long listSort;
    @Transient
    private String mineType;

    public MusicEntity() {
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isInPlayList() {
        return inPlayList;
    }

    public void setInPlayList(boolean inPlayList) {
        this.inPlayList = inPlayList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getListSort() {
        return listSort;
    }

    public void setListSort(long listSort) {
        this.listSort = listSort;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    /**
     * The same track is the same file: lists and the playing track compare by path.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicEntity)) {
            return false;
        }
        MusicEntity other = (MusicEntity) o;
        return path != null ? path.equals(other.path) : other.path == null && _id == other._id;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : Long.hashCode(_id);
    }

    @Override
    public String toString() {
        return "MusicEntity{_id=" + _id + ", name=" + name + ", singer=" + singer + ", path=" + path
                + ", duration=" + duration + ", top=" + top + ", inPlayList=" + inPlayList + "}";
    }
}
