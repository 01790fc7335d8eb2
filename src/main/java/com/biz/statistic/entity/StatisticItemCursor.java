/*
 * Writes one StatisticItem into ObjectBox through the native cursor and returns the id it was
 * stored under. The fields are split across two collect calls. Field ids are read from
 * StatisticItem_, so they match the model in MyObjectBox. StatisticItem_ hands out the nested
 * Factory, which creates this cursor for each transaction.
 */
package com.biz.statistic.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class StatisticItemCursor extends Cursor<StatisticItem> {
    private static final StatisticItem_.StatisticItemIdGetter ID_GETTER = StatisticItem_.__ID_GETTER;


    private final static int __ID_event = StatisticItem_.event.id;
    private final static int __ID_deviceId = StatisticItem_.deviceId.id;
    private final static int __ID_channel = StatisticItem_.channel.id;
    private final static int __ID_Platform = StatisticItem_.Platform.id;
    private final static int __ID_version = StatisticItem_.version.id;
    private final static int __ID_strData = StatisticItem_.strData.id;
    private final static int __ID_time = StatisticItem_.time.id;

    public StatisticItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, StatisticItem_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(StatisticItem entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null string gets field id 0, the same id the padding slots below use, so null fields are
     * skipped rather than written.
     */
    @Override
    public long put(StatisticItem entity) {
        String event = entity.getEvent();
        int __id1 = event != null ? __ID_event : 0;
        String deviceId = entity.getDeviceId();
        int __id2 = deviceId != null ? __ID_deviceId : 0;
        String channel = entity.getChannel();
        int __id3 = channel != null ? __ID_channel : 0;
        String platform = entity.getPlatform();
        int __id4 = platform != null ? __ID_Platform : 0;
        // This is the first of two calls. It passes PUT_FLAG_FIRST with id 0 to start the record,
        // carries the four leading strings and returns nothing.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, event,
                __id2, deviceId,
                __id3, channel,
                __id4, platform);
        String version = entity.getVersion();
        int __id6 = version != null ? __ID_version : 0;
        String strData = entity.getStrData();
        int __id7 = strData != null ? __ID_strData : 0;
        // The completing call passes the entity's current id, the last two strings and time, with
        // the trailing 0 pairs filling unused slots, and returns the stored id.
        long __id8 = collect313311(cursor, entity.get_id(), PUT_FLAG_COMPLETE,
                __id6, version,
                __id7, strData,
                0, null,
                0, null,
                __ID_time, entity.getTime(),
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0);
        // Writing the id back means a later put of the same object targets the same stored record.
        entity.set_id(__id8);

        return __id8;
    }


    static final class Factory implements CursorFactory<StatisticItem> {
        @Override
        public Cursor<StatisticItem> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new StatisticItemCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
