/*
 * Front end for user records. Reads check the in-memory userMap first and fall back to the
 * database. Writes copy the given fields into a bean and pass it to UserDbController for an
 * upsert, either on the caller's thread or on ThreadPool.
 */
package com.biz.yuanyue.db.user

import com.biz.utils.module_thread.task.AbsJob
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.yuanyue.db.ObjectBoxManager
import java.util.concurrent.ConcurrentHashMap

class UserManager {

    companion object {
        @JvmStatic
        val instance: UserManager by lazy { UserManager() }
    }

    private val userMap = ConcurrentHashMap<String, UserBean>()

    /**
     * The database lookup runs on the calling thread whenever the uid is missing from the map.
     */
    fun getUserInfo(uid: String): UserBean? {
        return userMap[uid] ?: ObjectBoxManager.instance.getUserController().getUserById(uid)
    }


    /**
     * Returns at once. The save runs later on ThreadPool under the tag "saveInThread", so a read
     * made right after this call may still see old data.
     */
    fun saveInThread(uid: String, nickName: String?, avatar: String?) {
        val job = object : AbsJob() {
            override fun run() {
                saveUserByUid(uid, nickName, avatar)
            }
        }
        ThreadPool.submit(job, "saveInThread")
    }

    fun saveUserByUid(uid: String, nickName: String?, avatar: String?) {
        // If the uid is already cached, that same object is changed in place. Map readers see the
        // new values before the database write ends.
        val user = userMap[uid] ?: UserBean()
        user.uid = uid
        user.nickName = nickName
        user.avatar = avatar
        ObjectBoxManager.instance.getUserController().saveUserByUid(user)
    }
}
