/*
 * Writes UserBean objects through an ObjectBox Cursor. put reads the three string fields, passes
 * them and the entity's current id to one native collect call, and stores the returned id back on
 * the entity. Cursors are made only through the nested Factory, which UserBean_ hands out as its
 * cursor factory.
 */
package com.biz.yuanyue.db.user;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserBeanCursor extends Cursor<UserBean> {
    private static final UserBean_.UserBeanIdGetter ID_GETTER = UserBean_.__ID_GETTER;

    private static final int __ID_uid = UserBean_.uid.id;
    private static final int __ID_nickName = UserBean_.nickName.id;
    private static final int __ID_avatar = UserBean_.avatar.id;

    public UserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UserBean entity) {
        String uid = entity.getUid();
        // A null string gets property id 0 instead of its real id, which marks that slot as
        // carrying no value. The same 0 fills the unused trailing slots of collect313311.
        int __id_uid = uid != null ? __ID_uid : 0;
        String nickName = entity.getNickName();
        int __id_nickName = nickName != null ? __ID_nickName : 0;
        String avatar = entity.getAvatar();
        int __id_avatar = avatar != null ? __ID_avatar : 0;

        long __assignedId = collect313311(this.cursor, entity.get_id(), 3, __id_uid, uid, __id_nickName, nickName, __id_avatar, avatar, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back lets a later put of the same object update that record. For
        // example, an entity with _id 0 that is assigned 7 holds 7 afterwards.
        entity.set_id(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<UserBean> {
        @Override
        public Cursor<UserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserBeanCursor(tx, cursor, boxStore);
        }
    }
}
