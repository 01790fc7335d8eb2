/*
 * Holds one shared ObjectBox store named "user_yuanyue" and hands out a single cached
 * UserDbController. init must run before the first getUserController call.
 */
package com.biz.yuanyue.db

import android.content.Context
import com.biz.yuanyue.db.user.MyObjectBox
import com.biz.yuanyue.db.user.UserBean
import com.biz.yuanyue.db.user.UserDbController
import io.objectbox.BoxStore

class ObjectBoxManager {
    companion object {
        @JvmStatic
        val instance: ObjectBoxManager by lazy { ObjectBoxManager() }
    }

    private var userBoxStore: BoxStore? = null
    private var userDbController: UserDbController? = null

    /**
     * Each call builds a new store and replaces the reference, but a controller that was already
     * created keeps its old box.
     */
    fun init(context: Context) {
        userBoxStore = MyObjectBox.builder()
                .androidContext(context)
                .name("user_yuanyue")
                .build()
    }

    fun getUserController(): UserDbController {
        // The controller is created once. If init has not run yet, it gets a null box, and it
        // keeps that null box for good.
        if (userDbController == null) {
            userDbController = UserDbController().apply {
                setBox(userBoxStore?.boxFor(UserBean::class.java))
            }
        }
        return userDbController!!
    }
}
