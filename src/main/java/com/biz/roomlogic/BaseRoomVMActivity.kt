/*
 * Base activity for room screens. It wraps each subclass layout in a shared room container
 * together with a network-error stub, routes AppCompat through the skin library's delegate, and
 * applies the room_activity_enter/room_activity_stay transition on every start and finish.
 */
package com.biz.roomlogic

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import androidx.lifecycle.ViewModel

import com.biz.skinlib.Skinable
import com.biz.widget.mvvm.BaseVMActivity

@Skinable
abstract class BaseRoomVMActivity<VM : ViewModel> : BaseVMActivity<VM>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBaseView():View? {
        // Inflated without a parent, so the container's own root layout params are not applied
        // here.
        val contentCover = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_room_base, null) as ViewGroup

        // Attaching with true puts the subclass layout inside the container before the stub is
        // added.
        LayoutInflater.from(mContext)
            .inflate(getLayoutId(), contentCover, true)

        // The error stub is inflated separately and added as the container's last child, after the
        // subclass content.
        val stubView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_room_net_error, null, false) as ViewStub
        contentCover.addView(stubView)
        // Hands the stub to the base class so it can be inflated later when a weak network is
        // reported.
        setNetWeakPanel(stubView)
        return contentCover
    }

    override fun getDelegate(): AppCompatDelegate {
        // Returns the skin library's delegate so views created through AppCompat follow the
        // current skin.
        return SkinAppCompatDelegateImpl.get(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay)
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay)
    }

    override fun finish() {
        super.finish()
        // finish uses the same animation pair as starting an activity.
        overridePendingTransition(R.anim.room_activity_enter, R.anim.room_activity_stay)
    }
}
