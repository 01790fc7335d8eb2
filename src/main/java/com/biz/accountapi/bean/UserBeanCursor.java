/*
 * Writes a UserBean into an ObjectBox store through a native cursor handle. put hands the entity's
 * stored fields to the native layer in a fixed sequence of five collect calls: the first is
 * flagged PUT_FLAG_FIRST and the last PUT_FLAG_COMPLETE. It then copies the id the store returns
 * back into uid. The property ids it passes come from UserBean_, and the nested Factory lets
 * ObjectBox create cursors for a transaction.
 */
package com.biz.accountapi.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class UserBeanCursor extends Cursor<UserBean> {
    /**
     * Cached once at class load; it reads uid, the id property.
     */
    private static final UserBean_.UserBeanIdGetter ID_GETTER = UserBean_.__ID_GETTER;

    /**
     * Property ids are copied from UserBean_ at class load; for example, nickName is 2 and
     * registerTime is 24. put passes them to the native layer to tag each value.
     */
    private static final int __ID_nickName = UserBean_.nickName.id;
    private static final int __ID_phoneNumber = UserBean_.phoneNumber.id;
    private static final int __ID_bio = UserBean_.bio.id;
    private static final int __ID_photo = UserBean_.photo.id;
    private static final int __ID_country = UserBean_.country.id;
    private static final int __ID_gender = UserBean_.gender.id;
    private static final int __ID_status = UserBean_.status.id;
    private static final int __ID_token = UserBean_.token.id;
    private static final int __ID_age = UserBean_.age.id;
    private static final int __ID_banExpireTime = UserBean_.banExpireTime.id;
    private static final int __ID_countryPic = UserBean_.countryPic.id;
    private static final int __ID_roomId = UserBean_.roomId.id;
    private static final int __ID_birthDate = UserBean_.birthDate.id;
    private static final int __ID_level = UserBean_.level.id;
    private static final int __ID_exp = UserBean_.exp.id;
    private static final int __ID_curLevelMinExp = UserBean_.curLevelMinExp.id;
    private static final int __ID_expNeedToUpgrade = UserBean_.expNeedToUpgrade.id;
    private static final int __ID_isBlack = UserBean_.isBlack.id;
    private static final int __ID_isBeBlack = UserBean_.isBeBlack.id;
    private static final int __ID_updateTime = UserBean_.updateTime.id;
    private static final int __ID_headWear = UserBean_.headWear.id;
    private static final int __ID_relationStatus = UserBean_.relationStatus.id;
    private static final int __ID_registerTime = UserBean_.registerTime.id;

    public UserBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserBean_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(UserBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(UserBean entity) {
        String nickName = entity.nickName;
        // A null string is sent with id 0 instead of its property id, which marks that slot as
        // empty rather than tagging it with the field.
        int __id1 = nickName != null ? __ID_nickName : 0;
        String phoneNumber = entity.phoneNumber;
        int __id2 = phoneNumber != null ? __ID_phoneNumber : 0;
        String bio = entity.bio;
        int __id3 = bio != null ? __ID_bio : 0;
        String photo = entity.photo;
        int __id4 = photo != null ? __ID_photo : 0;

        // The first of five calls for one put. PUT_FLAG_FIRST starts a new record, and the calls
        // in between pass 0 as flags; each collect400000 call carries four string slots.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, nickName, __id2, phoneNumber, __id3, bio, __id4, photo);

        String country = entity.country;
        int __id5 = country != null ? __ID_country : 0;
        String gender = entity.gender;
        int __id6 = gender != null ? __ID_gender : 0;
        String status = entity.status;
        int __id7 = status != null ? __ID_status : 0;
        String token = entity.token;
        int __id8 = token != null ? __ID_token : 0;
        collect400000(cursor, 0, 0, __id5, country, __id6, gender, __id7, status, __id8, token);

        String age = entity.age;
        int __id9 = age != null ? __ID_age : 0;
        // Private fields of UserBean are read through getters, while protected ones are read
        // directly because this class shares the package.
        String banExpireTime = entity.getBanExpireTime();
        int __id10 = banExpireTime != null ? __ID_banExpireTime : 0;
        String countryPic = entity.countryPic;
        int __id11 = countryPic != null ? __ID_countryPic : 0;
        String roomId = entity.getRoomId();
        int __id12 = roomId != null ? __ID_roomId : 0;
        collect400000(cursor, 0, 0, __id9, age, __id10, banExpireTime, __id11, countryPic, __id12, roomId);

        String level = entity.getLevel();
        int __id14 = level != null ? __ID_level : 0;
        String exp = entity.getExp();
        int __id15 = exp != null ? __ID_exp : 0;
        String curLevelMinExp = entity.getCurLevelMinExp();
        int __id16 = curLevelMinExp != null ? __ID_curLevelMinExp : 0;
        String expNeedToUpgrade = entity.getExpNeedToUpgrade();
        int __id17 = expNeedToUpgrade != null ? __ID_expNeedToUpgrade : 0;
        collect400000(cursor, 0, 0, __id14, level, __id15, exp, __id16, curLevelMinExp, __id17, expNeedToUpgrade);

        String headWear = entity.getHeadWear();
        int __id18 = headWear != null ? __ID_headWear : 0;
        String relationStatus = entity.relationStatus;
        int __id19 = relationStatus != null ? __ID_relationStatus : 0;
        Long updateTime = entity.updateTime;
        // updateTime is a nullable Long. When it is null, its id is 0 and 0 is passed as the
        // value, so the Long is never unboxed.
        int __id20 = updateTime != null ? __ID_updateTime : 0;

        // The last call passes the final two string slots, then long and int slots for birthDate,
        // updateTime, registerTime and the two flags as 1 or 0, with unused slots zeroed.
        // PUT_FLAG_COMPLETE finishes the record. A uid of 0 asks the store to assign a new id,
        // while a non-zero uid writes under that id.
        long __assignedId = collect313311(cursor, entity.uid, PUT_FLAG_COMPLETE,
                __id18, headWear, __id19, relationStatus, 0, null, 0, null,
                __ID_birthDate, entity.getBirthDate(),
                __id20, __id20 != 0 ? updateTime.longValue() : 0,
                __ID_registerTime, entity.registerTime,
                __ID_isBlack, entity.isBlack ? 1 : 0,
                __ID_isBeBlack, entity.isBeBlack ? 1 : 0,
                0, 0, 0, 0, 0, 0);

        // Writing the assigned id back means a second put of the same object updates that record
        // instead of creating another.
        entity.uid = __assignedId;
        return __assignedId;
    }

    /**
     * Builds a UserBeanCursor around a native cursor handle for the given transaction; UserBean_
     * exposes one shared instance as __CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<UserBean> {
        @Override
        public Cursor<UserBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserBeanCursor(tx, cursor, boxStore);
        }
    }
}
