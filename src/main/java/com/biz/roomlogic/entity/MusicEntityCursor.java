/*
 * An ObjectBox cursor for MusicEntity. MusicEntity_ hands its Factory to the store so the store
 * can open cursors inside a transaction. put flattens one entity into a single native collect call
 * and then writes the assigned id back onto the object. The property ids cached here come from
 * MusicEntity_, so the two files must change together.
 */
package com.biz.roomlogic.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class MusicEntityCursor extends Cursor<MusicEntity> {
    static final class Factory implements CursorFactory<MusicEntity> {
        @Override
        public Cursor<MusicEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MusicEntityCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * These values are fixed at class load, so each put or getId reads a constant instead of
     * looking up the metadata again.
     */
    private static final MusicEntity_.MusicEntityIdGetter ID_GETTER = MusicEntity_.__ID_GETTER;

    private static final int __ID_name = MusicEntity_.name.id;

    private static final int __ID_singer = MusicEntity_.singer.id;

    private static final int __ID_size = MusicEntity_.size.id;

    private static final int __ID_duration = MusicEntity_.duration.id;

    private static final int __ID_path = MusicEntity_.path.id;

    private static final int __ID_albumId = MusicEntity_.albumId.id;

    private static final int __ID_sort = MusicEntity_.sort.id;

    private static final int __ID_top = MusicEntity_.top.id;

    private static final int __ID_inPlayList = MusicEntity_.inPlayList.id;

    public MusicEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MusicEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MusicEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MusicEntity entity) {
        // A property id of 0 makes the native call skip a null field
        String name = entity.getName();
        // Five properties get this guarded id: the three Strings and the two boxed Longs. The
        // primitive properties always pass their real id.
        int __id2 = name != null ? __ID_name : 0;
        String singer = entity.getSinger();
        int __id3 = singer != null ? __ID_singer : 0;
        String path = entity.getPath();
        int __id5 = path != null ? __ID_path : 0;
        Long albumId = entity.getAlbumId();
        int __id6 = albumId != null ? __ID_albumId : 0;
        Long sort = entity.getSort();
        int __id7 = sort != null ? __ID_sort : 0;
        // The boxed Longs are unboxed only when their id is non-zero, so a null albumId or sort
        // sends 0L instead of throwing. Booleans go in as 1 or 0. Slots whose id is 0 carry no
        // property.
        long __assignedId = collect313311(cursor, entity.get_id(), 3, __id2, name, __id3, singer, __id5, path, 0, null, __ID_size, entity.getSize(), __id6, __id6 != 0 ? albumId.longValue() : 0L, __id7, __id7 != 0 ? sort.longValue() : 0L, __ID_duration, entity.getDuration(), __ID_top, entity.isTop() ? 1 : 0, __ID_inPlayList, entity.isInPlayList() ? 1 : 0, 0, 0.0F, 0, 0.0);
        // Writing the id back gives the caller's object the id the store returned. This matters
        // most for a new entity.
        entity.set_id(__assignedId);
        return __assignedId;
    }
}
