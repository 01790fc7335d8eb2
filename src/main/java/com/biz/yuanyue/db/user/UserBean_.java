/*
 * Holds the static metadata ObjectBox uses to map UserBean: names, entity id, four Property
 * descriptors, an id getter and the cursor factory, all returned through the EntityInfo getters.
 * MyObjectBox registers __INSTANCE with the store builder, and UserBeanCursor reads property ids
 * and the id getter from here.
 */
package com.biz.yuanyue.db.user;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserBean_ implements EntityInfo<UserBean> {

    public static final String __DB_NAME = "UserBean";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "UserBean";
    public static final Class<UserBean> __ENTITY_CLASS = UserBean.class;

    public static final CursorFactory<UserBean> __CURSOR_FACTORY = new UserBeanCursor.Factory();

    static final UserBeanIdGetter __ID_GETTER = new UserBeanIdGetter();

    /**
     * __INSTANCE must stay above the Property fields, since static fields initialize in textual
     * order and each Property receives __INSTANCE; placed lower, they would get null.
     */
    public static final UserBean_ __INSTANCE = new UserBean_();

    /**
     * Arguments are the entity info, the ordinal (its position in __ALL_PROPERTIES), the model
     * property id matching MyObjectBox, the Java type and the name. Only _id also passes true as
     * the id property and its database name.
     */
    public static final Property<UserBean> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");
    public static final Property<UserBean> uid = new Property<>(__INSTANCE, 1, 2, String.class, "uid");
    public static final Property<UserBean> nickName = new Property<>(__INSTANCE, 2, 3, String.class, "nickName");
    public static final Property<UserBean> avatar = new Property<>(__INSTANCE, 3, 4, String.class, "avatar");
    public static final Property<UserBean>[] __ALL_PROPERTIES = new Property[]{
            _id,
            uid,
            nickName,
            avatar
    };
    public static final Property<UserBean> __ID_PROPERTY = _id;

    @Override
    public Class<UserBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<UserBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    static final class UserBeanIdGetter implements IdGetter<UserBean> {

        @Override
        public long getId(UserBean entity) {
            return entity.get_id();
        }
    }
}
