/*
 * Shows a horizontal row of interaction emotes and posts the tapped one as a room notification.
 * The adapter is built in onAttach through initData, so it already exists when initView attaches
 * it and initEvent wires clicks and fills it from EmoteUtils. A tap disables the whole adapter and
 * schedules a delayed message that re-enables it, limiting taps to one per two seconds on top of
 * the short-click check.
 */
package com.biz.roomlogic.fragment

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.biz.roomlogic.R
import com.biz.roomlogic.adapter.RoomInteractionEmoteAdapter
import com.biz.roomlogic.entity.InteractionBean
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.util.EmoteUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.module_thread.task.WeakHandler
import com.biz.widget.LinearLayoutManagerWrapper
import com.biz.widget.fragment.BaseFragment

class InteractionFragment : BaseFragment() {
    private var interactionList: RecyclerView? = null
    private var adapter: RoomInteractionEmoteAdapter? = null
    /**
     * Re-enables the adapter only for MSG_ENABLE; other message codes do nothing.
     */
    private val hanlder = WeakHandler { msg ->
        if(msg.what == MSG_ENABLE) {
            adapter?.setEnable(true)
        }
        false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initData()
    }

    override fun initEvent() {
        adapter?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!ClickValidUtil.clickValiShortest()) {
                    return
                }
                // Each item view's tag is expected to hold its InteractionBean.
                val bean = v?.tag as InteractionBean
                // In the shown code only this delayed message calls setEnable(true), so without it
                // the row would stay disabled after the first tap.
                hanlder.sendEmptyMessageDelayed(MSG_ENABLE, TIME)
                adapter?.setEnable(false)
                // 4101: send-interaction notification id
                RoomNotificationCenter.instances.sendNotification(4101, bean)
            }
        })
        adapter?.refreshList(EmoteUtils.instance.getList())
    }

    override fun initView() {
        interactionList = findViewById(R.id.interaction)
        interactionList?.layoutManager = LinearLayoutManagerWrapper(mContext, RecyclerView.HORIZONTAL, false)
        interactionList?.adapter = adapter
        interactionList?.itemAnimator = null
        initEvent()
    }

    override fun initData() {
        adapter = RoomInteractionEmoteAdapter(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_interaction
    }

    companion object {
        private const val MSG_ENABLE = 0x00
        /**
         * Lock-out after a tap in milliseconds, used as the delay for MSG_ENABLE.
         */
        private const val TIME = 2000L
    }
}
