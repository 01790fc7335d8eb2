/*
 * Describes the UserBean entity to ObjectBox: its database and entity names, entity id 1, one
 * Property per stored field, which property is the id, how to read the id, and which factory
 * builds cursors. UserBeanCursor takes its per-field ids from these Property constants, so the
 * field lists here and in UserBeanCursor.put have to be changed together.
 */
package com.biz.accountapi.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties. Can also be used in ObjectBox queries.
 */
public final class UserBean_ implements EntityInfo<UserBean> {
    /**
     * This is the name under which the entity is stored; it matches the entity name returned by
     * getEntityName.
     */
    public static final String __DB_NAME = "UserBean";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "UserBean";

    public static final Class<UserBean> __ENTITY_CLASS = UserBean.class;

    public static final CursorFactory<UserBean> __CURSOR_FACTORY = new UserBeanCursor.Factory();

    static final UserBeanIdGetter __ID_GETTER = new UserBeanIdGetter();

    /**
     * This must be created before the Property constants below, because static fields initialise
     * in textual order and each Property receives __INSTANCE. If moved below them, the properties
     * would get null.
     */
    public final static UserBean_ __INSTANCE = new UserBean_();

    /**
     * The arguments are entity, ordinal, property id, Java type and name; uid alone adds true and
     * a database name, which mark it as the id property. Ordinals run from 0 to 23 and ids from 1
     * to 24, each id one more than its ordinal.
     */
    public final static Property<UserBean> uid = new Property<>(__INSTANCE, 0, 1, long.class, "uid", true, "uid");

    public final static Property<UserBean> nickName = new Property<>(__INSTANCE, 1, 2, String.class, "nickName");

    public final static Property<UserBean> phoneNumber = new Property<>(__INSTANCE, 2, 3, String.class, "phoneNumber");

    public final static Property<UserBean> bio = new Property<>(__INSTANCE, 3, 4, String.class, "bio");

    public final static Property<UserBean> photo = new Property<>(__INSTANCE, 4, 5, String.class, "photo");

    public final static Property<UserBean> country = new Property<>(__INSTANCE, 5, 6, String.class, "country");

    public final static Property<UserBean> gender = new Property<>(__INSTANCE, 6, 7, String.class, "gender");

    public final static Property<UserBean> status = new Property<>(__INSTANCE, 7, 8, String.class, "status");

    public final static Property<UserBean> token = new Property<>(__INSTANCE, 8, 9, String.class, "token");

    public final static Property<UserBean> age = new Property<>(__INSTANCE, 9, 10, String.class, "age");

    public final static Property<UserBean> banExpireTime = new Property<>(__INSTANCE, 10, 11, String.class, "banExpireTime");

    public final static Property<UserBean> countryPic = new Property<>(__INSTANCE, 11, 12, String.class, "countryPic");

    public final static Property<UserBean> roomId = new Property<>(__INSTANCE, 12, 13, String.class, "roomId");

    /**
     * birthDate, registerTime and the two flags use primitive types and always have a value.
     * updateTime is the boxed Long that UserBeanCursor checks for null.
     */
    public final static Property<UserBean> birthDate = new Property<>(__INSTANCE, 13, 14, long.class, "birthDate");

    public final static Property<UserBean> level = new Property<>(__INSTANCE, 14, 15, String.class, "level");

    public final static Property<UserBean> exp = new Property<>(__INSTANCE, 15, 16, String.class, "exp");

    public final static Property<UserBean> curLevelMinExp = new Property<>(__INSTANCE, 16, 17, String.class, "curLevelMinExp");

    public final static Property<UserBean> expNeedToUpgrade = new Property<>(__INSTANCE, 17, 18, String.class, "expNeedToUpgrade");

    public final static Property<UserBean> isBlack = new Property<>(__INSTANCE, 18, 19, boolean.class, "isBlack");

    public final static Property<UserBean> isBeBlack = new Property<>(__INSTANCE, 19, 20, boolean.class, "isBeBlack");

    public final static Property<UserBean> updateTime = new Property<>(__INSTANCE, 20, 21, Long.class, "updateTime");

    public final static Property<UserBean> headWear = new Property<>(__INSTANCE, 21, 22, String.class, "headWear");

    public final static Property<UserBean> relationStatus = new Property<>(__INSTANCE, 22, 23,String.class, "relationStatus");

    public final static Property<UserBean> registerTime = new Property<>(__INSTANCE, 23, 24, long.class, "registerTime");

    /**
     * The array lists properties in ordinal order, from 0 for uid through 23 for registerTime;
     * getAllProperties returns this same array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserBean>[] __ALL_PROPERTIES = new Property[]{
            uid,
            nickName,
            phoneNumber,
            bio,
            photo,
            country,
            gender,
            status,
            token,
            age,
            banExpireTime,
            countryPic,
            roomId,
            birthDate,
            level,
            exp,
            curLevelMinExp,
            expNeedToUpgrade,
            isBlack,
            isBeBlack,
            updateTime,
            headWear,
            relationStatus,
            registerTime
    };

    /**
     * uid is the id property, matching the isId flag given to it above and the value
     * UserBeanIdGetter returns.
     */
    public final static Property<UserBean> __ID_PROPERTY = uid;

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

    /**
     * Reads uid straight from the field; UserBeanCursor.getId goes through this getter.
     */
    static final class UserBeanIdGetter implements IdGetter<UserBean> {
        @Override
        public long getId(UserBean entity) {
            return entity.uid;
        }
    }

}
