package com.biz.yuanyue.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.biz.accountapi.LoginRouter
import com.biz.gotorouter.GotoApp
import com.biz.roomapi.event.MainGotoEvent
import com.biz.roomapi.router.RoomRouter
import com.biz.yuanyue.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The launcher and home screen: without a session it opens the login screen instead; with one it
 * shows the room list home ("/room/list") and follows the links the room list hands to the home
 * (MainGotoEvent).
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!LoginRouter.isLogin()) {
            startActivity(Intent(this, ScrollLoginActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_main)
        // After a re-creation the fragment manager brings the room list back by itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.home_container, RoomRouter.getRoomList()).commit()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /** A banner's social or own-profile link: the home has no tab of its own for it, so the link router opens it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MainGotoEvent) {
        event.url?.let { GotoApp.navigate(it) }
    }
}
