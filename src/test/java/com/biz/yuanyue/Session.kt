package com.biz.yuanyue

import com.biz.server.ChatApiArea
import com.biz.yuanyue.base.AppManager
import com.biz.yuanyue.bean.ChatUserInfo

/** A logged-in user for tests: the account the backend stand-in makes at a first login, held as the session. */
object Session {
    fun login(phone: String): ChatApiArea.User {
        val user = Backend.server.area(ChatApiArea::class.java).account(phone)
        AppManager.getInstance().userInfo = ChatUserInfo().apply {
            t_id = user.t_id
            t_token = user.t_token
            t_sex = user.t_sex
            t_nickName = user.t_nickName
            headUrl = user.headUrl
            this.phone = phone
        }
        return user
    }
}

/**
 * ARouter keeps the Application of its first init for the JVM; Robolectric makes one per test.
 * Tests that open pages through routes point it at this test's Application first.
 */
object Routes {
    fun useThisApplication() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, org.robolectric.RuntimeEnvironment.getApplication())
    }
}
