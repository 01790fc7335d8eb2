/*
 * An ObjectBox entity whose key is _id, which ObjectBox assigns on put when it is 0. The app's own
 * user id is kept in uid as a plain, unindexed field. The getters and setters just expose the
 * public fields.
 */
package com.biz.yuanyue.db.user;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/** One cached user (ObjectBox store "user_yuanyue"): the uid's nickname and avatar. */
@Entity
public class UserBean {
    @Id
    public long _id;
    public String uid;
    public String nickName;
    public String avatar;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
