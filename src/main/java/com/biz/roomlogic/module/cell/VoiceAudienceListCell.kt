/*
 * Shows the audience avatar strip and online count, laid out below the seat list. It redraws from
 * the top online list in RoomInfoHelper on TopListChangeEvent and RefreshRoomEvent, and only
 * recounts on user enter or quit events. While attached, it is bound to GiftPathHelper, which can
 * read the online text position through getOnlinePoint. A gift-rank request can run on the IO
 * dispatcher; its job is kept so onDetach can cancel it.
 */
package com.biz.roomlogic.module.cell

import android.graphics.Point
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.roomlogic.R
import com.biz.roomlogic.api.RoomApi
import com.biz.roomlogic.entity.RoomGiftListEntity
import com.biz.roomlogic.module.event.RefreshDiamondEvent
import com.biz.roomlogic.module.event.RefreshRoomEvent
import com.biz.roomlogic.module.event.TopListChangeEvent
import com.biz.roomlogic.module.event.UserEnterRoomEvent
import com.biz.roomlogic.module.event.UserQuitRoomEvent
import com.biz.roomlogic.module.helper.GiftPathHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.AudienceListView
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.ThreadPool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * @Description: 顶部观众头像列表
 */
class VoiceAudienceListCell : RoomCell<AudienceListView>() {

    /**
     * Holds only the latest gift-rank request; each refreshGiftList call replaces it, so onDetach
     * cancels only that one.
     */
    private var giftListJob: Job? = null

    override fun onAttach() {
        super.onAttach()
        GiftPathHelper.instance.bindAudienceList(this)
    }



    fun refreshData() {
        view?.refresh(RoomInfoHelper.instance.roomInfo?.imTopOnlineListUpdateInfo)
    }

    private fun refreshGiftList() {
        // A null roomId makes the !! throw inside runCatching, so it is logged like a network
        // failure and the UI receives null.
        giftListJob = GlobalScope.launch(Dispatchers.IO) {
            val result = kotlin.runCatching {
                val params = HashMap<String, String>()
                params["roomId"] = RoomInfoHelper.instance.roomId!!
                RetrofitFactory.getApi(RoomApi::class.java).queryRoomGiftRank(params)
                    .parseApiResponse<RoomGiftListEntity>()
            }.onFailure {
                LogUtils.e(it)
            }.getOrNull()
            refreshGiftListUi(result)
        }
    }

    /**
     * Switches to the main thread before touching the view. A null entity passes a null diamond
     * count to the view.
     */
    private fun refreshGiftListUi(entity: RoomGiftListEntity?) = GlobalScope.launch(Dispatchers.Main) {
        view?.refreshGiftList(entity?.roomDiamond)
    }

    private fun refreshGiftList(roomDiamond: Long?) {
        ThreadPool.runOnUiThread {
            view?.refreshGiftList(roomDiamond)
        }
    }

    /**
     * Null when the view is not attached.
     */
    fun getOnlinePoint(): Point? {
        return view?.getTextLocation()
    }

    override fun handleEvent(event: Any) {
        when (event) {
            is UserEnterRoomEvent, is UserQuitRoomEvent -> {
                updateCount()
            }
            is TopListChangeEvent -> {
                refreshData()
            }
            is RefreshDiamondEvent->{}
            is RefreshRoomEvent -> {
                refreshData()
            }
            else -> {}
        }
    }


    override fun generateLayoutParams(roomModel: Int): ViewGroup.LayoutParams {
        // Width spans the parent between 15-unit start and end margins, height is a fixed 50
        // units, and the strip sits 10 units below the view with id anchor_list.
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
            UIUtils.getPixels(50f)
        )
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params.marginStart = UIUtils.getPixels(15f)
        params.marginEnd = UIUtils.getPixels(15f)
        params.topToBottom = R.id.anchor_list
        params.topMargin = UIUtils.getPixels(10f)
        return params
    }

    private fun updateCount() {
        view?.updateCount()
    }

    override fun getLayoutId(): Int {
        return R.layout.room_layout_audience_list
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels the gift-rank request before unbinding, so a result arriving after detach does
        // not reach the view through this job.
        giftListJob?.cancel()
        GiftPathHelper.instance.unBindAudienceList()
    }
}
