/*
 * Shows the voice room content and listens to RoomNotificationCenter broadcasts under its TAG. It
 * registers in initEvent and unregisters in onDestroyView.
 */
package com.biz.roomlogic.room

import android.view.KeyEvent
import android.view.View
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.ShowClosePanelEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.widget.mvvm.BaseVMFragment

/**
 * 语音房内容.
 */
class VoiceRoomFragment : BaseVMFragment<VoiceRoomViewModel>(), View.OnClickListener, RoomObserver {

    override fun initData() {}

    override fun initEvent() {
        // TAG must be set before registering, because removeObserver in onDestroyView looks the
        // observer up under this same key.
        TAG = "VoiceRoomFragment"
        //注册监听
        RoomNotificationCenter.instances.addObserver(TAG,this)
    }

    override fun refreshData() {}

    override fun onKeyDownImpl(keyCode : Int): Boolean {
        // Back is consumed (true) after asking for the close panel, so the page does not close
        // directly. Other keys return false and are handled normally.
        return if(keyCode == KeyEvent.KEYCODE_BACK){
            RoomEventHelper.postEvent(ShowClosePanelEvent())
            true
        }else false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the entry would stay in the center until the weak reference is cleared.
        RoomNotificationCenter.instances.removeObserver(TAG)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.openSend -> {
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.room_fragment_voice_room

    override fun roomObserver(id: Int,vararg arg : Any?) {}
}
