package com.biz.roomlogic.fragment

import android.content.Context
import android.view.View

import com.biz.emote.EmojiTabView
import com.biz.emote.entity.EmoteEntity
import com.biz.emote.widget.OnLongPressListener
import com.biz.emote.widget.OnShortPressListener
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.widget.fragment.BaseFragment

class RoomEmoteFragment : BaseFragment() {
    // 房间内表情是否可用
    private var openEmote = RoomRouter.getOpenEmote()
    private var emoteTabView: EmojiTabView? = null
    /**
     * Set only when the host context implements OnLongPressListener; otherwise press events go
     * nowhere.
     */
    private var listener: OnLongPressListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnLongPressListener) {
            listener = context
        }
        initData()
    }

    override fun initEvent() {
        emoteTabView?.supportAPng = openEmote
        emoteTabView?.setData()
        // Presses reach the host only while openEmote is true. It is read once when the fragment
        // is created, so later changes are not seen.
        emoteTabView?.setOnLongPressListener(object : OnLongPressListener {
            override fun longPress(view: View) {
                if (!openEmote) return
                listener?.longPress(view)
            }

            override fun upPress(view: View) {
                if (!openEmote) return
                listener?.upPress(view)
            }

            override fun cancel() {
                if (!openEmote) return
                listener?.cancel()
            }
        })
        emoteTabView?.setOnShortPressListener(object : OnShortPressListener {
            override fun onClick(view: View) {
                if (view.tag == null) return
                val item = view.tag as EmoteEntity
            }
        })
    }

    override fun initData() {
    }

    override fun initView() {
        emoteTabView = findViewById(R.id.emote_tab)
        initEvent()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_emote
    }
}
