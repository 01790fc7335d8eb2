/*
 * Shows the music playlist on behalf of MusicPlayHelper through its MusicCallback. The helper
 * pushes list refreshes, the current track with its index, and deletions, and each is forwarded to
 * the RoomMusicView.
 */
package com.biz.roomlogic.module.cell

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.roomlogic.music.widget.RoomMusicView
import com.biz.utils.UIUtils

class MusicListCell: RoomCell<RoomMusicView>(),MusicPlayHelper.MusicCallback {
    override fun getLayoutId(): Int
        = R.layout.room_layout_music_view

    override fun updateMusic(music: MusicEntity,index: Int) {
        mView?.updateMusic(music,index)
        // Scrolls to the same index as the updated track.
        mView?.scrollPosition(index)
    }

    override fun handleEvent(event: Any) {

    }

    override fun refreshData(list:List<MusicEntity>) {
        mView?.editMode(MusicPlayHelper.getInstance().isEditMode())
        // Edit mode is applied before the content, so both the empty state and a filled list pick
        // up the current mode.
        if(list.isEmpty()){
            mView?.showEmpty()
        }else{
            mView?.notifyData(list)
        }
    }

    override fun deleteMusic(entity: MusicEntity) {
        mView?.deleteMusic(entity)
    }

    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        // Full width (-1 is MATCH_PARENT) and a fixed height of UIUtils.getPixels(500F), pinned to
        // the parent's bottom (0 is PARENT_ID).
        val params = ConstraintLayout.LayoutParams(-1,UIUtils.getPixels(500F))
        params.bottomToBottom = 0

        return params
    }
}
