/*
 * Reads and writes UserBean rows in the box it is given. Every query and put is null-safe on the
 * box, so a controller with no box returns null from reads and silently skips writes.
 */
package com.biz.yuanyue.db.user

import android.text.TextUtils
import io.objectbox.Box
import io.objectbox.query.QueryBuilder

class UserDbController {

    private var mBox: Box<UserBean>? = null

    fun setBox(box: Box<UserBean>?) {
        mBox = box
    }


    /**
     * Finds the first row whose uid matches exactly, with case counting. Returns null if nothing
     * matches or no box is set. `use` closes the query afterwards.
     */
    fun getUserById(userId: String): UserBean? {
        return mBox?.query()
                ?.equal(UserBean_.uid, userId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                ?.build()
                ?.use { it.findFirst() }
    }


    /**
     * Works as an upsert keyed by uid. An existing row is rewritten only when avatar or nickName
     * differs. Other fields of the incoming bean are ignored for existing rows. TextUtils.equals
     * treats two nulls as equal.
     */
    fun saveUserByUid(userBean: UserBean) {
        val userId = userBean.uid
        val DbBean = getUserById(userId)
        if (DbBean != null) {
            if (!TextUtils.equals(DbBean.avatar, userBean.avatar)
                    || !TextUtils.equals(DbBean.nickName, userBean.nickName)) {
                DbBean.avatar = userBean.avatar
                DbBean.nickName = userBean.nickName
                mBox?.put(DbBean)
            }
        } else {
            mBox?.put(userBean)
        }

    }
}
