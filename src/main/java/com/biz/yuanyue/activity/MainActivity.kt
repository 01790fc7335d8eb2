package com.biz.yuanyue.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.biz.accountapi.LoginRouter
import com.biz.roomapi.router.RoomRouter
import com.biz.yuanyue.R

/**
 * The launcher and home screen: without a session it opens the login screen instead; with one it
 * shows the room list ("/room/list") when a page serves that route.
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
        if (savedInstanceState == null) {
            runCatching { RoomRouter.getRoomList() }.getOrNull()?.let {
                supportFragmentManager.beginTransaction().replace(R.id.home_container, it).commit()
            }
        }
    }
}
