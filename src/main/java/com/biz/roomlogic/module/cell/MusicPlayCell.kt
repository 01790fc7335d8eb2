/*
 * Shows the music player controls. A direct playMusic call and a RefreshPlayingMusicEvent from the
 * event bus both end in refreshMusic on the MusicControllerView. Each is posted to the UI thread,
 * and a null entry is passed through unchanged.
 */
package com.biz.roomlogic.module.cell

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.module.event.RefreshPlayingMusicEvent
import com.biz.roomlogic.music.widget.MusicControllerView
import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.ThreadPool

class MusicPlayCell: RoomCell<MusicControllerView>() {
    override fun getLayoutId(): Int
        = R.layout.room_layout_music_controller

    fun playMusic(entity: MusicEntity?) {
        ThreadPool.runOnUiThread {
            mView?.refreshMusic(entity)
        }
    }

    override fun handleEvent(roomEvent: Any) {
        when(roomEvent){
            is RefreshPlayingMusicEvent->{
                // The event is already delivered on the main thread, since RoomCell subscribes
                // with ThreadMode.MAIN, yet the refresh is still posted to the UI thread.
                refreshMusic(roomEvent.music)
            }
        }
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        // Full width and a height of UIUtils.getPixels(260F), anchored to the parent's bottom
        // edge.
        val params = ConstraintLayout.LayoutParams(-1,UIUtils.getPixels(260F))
        params.bottomToBottom = 0

        return params
    }

    private fun refreshMusic(musicEntity: MusicEntity?){
        ThreadPool.runOnUiThread {
            getView()?.refreshMusic(musicEntity)
        }
    }
}
