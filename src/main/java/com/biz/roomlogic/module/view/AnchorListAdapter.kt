/*
 * Binds a list of room seats to item views and runs short per-seat animations for game messages.
 * `update` shows either the occupant from `RoomInfoHelper`, or a lock or empty placeholder with
 * the seat number. `playFingerAnim` and `playSvgaAnim` play a timed animation and then a result
 * image. The `fingerGame` view's tag under `R.id.room_tag_finger_game` holds the `ChatMessage`
 * being shown, and every path that ends an animation marks it `endAnim` and passes it to
 * `RoomImHelper.addMsg`. Each play method first stops the previous animation, so a pending message
 * is flushed before its tag is overwritten.
 */
package com.biz.roomlogic.module.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.biz.accountapi.LoginRouter
import com.biz.chatapi.ImEvent.CustomRoomMsg
import com.biz.chatapi.bean.ChatMessage
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.module.event.OperateMicEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomImHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.widget.AvatarView
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder
import com.biz.widget.svga.CompatSVGAImageView
import com.biz.widget.svga.SVGAAnimListenerAdapter

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class AnchorListAdapter(context: Context) : BaseAdapter<RoomSeatInfo>(context) {

    override fun getLayoutResId(viewType: Int): Int = R.layout.room_item_anchor_list

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*> =
        AnchorListViewHolder(view)

    /**
     * The id is the adapter position, so an item keeps its id only while it stays at the same
     * index.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class AnchorListViewHolder(view: View) :
        BaseViewHolder<RoomSeatInfo>(view) {
        private var avatar: AvatarView? = null
        private var micStatus: ImageView? = null
        private var levelBg: ImageView? = null
        private var level: TextView? = null
        private var nickname: TextView? = null
        var fingerGame: ImageView? = null
        private var ripple: RippleCircleFrameLayout? = null
        var svga: CompatSVGAImageView? = null

        /**
         * One slot drawable per holder, reused for every slot-machine result and given its bounds
         * once in `init`.
         */
        private var slotDrawable: SlotMachineDrawable? = null

        /**
         * Frame animation for the finger game, loaded once per holder and started and stopped by
         * `playFingerAnim` and `stopFingerAnim`.
         */
        private var animationDrawable: AnimationDrawable? = null

        init {
            slotDrawable = SlotMachineDrawable(itemView.context)
            // Bounds are set explicitly because the drawable is handed to an `ImageView` directly
            // and is never inflated from a layout.
            slotDrawable?.setBounds(0, 0, UIUtils.getPixels(70f), UIUtils.getPixels(70f))
            avatar = findViewById(R.id.avatar)
            micStatus = findViewById(R.id.micStatus)
            levelBg = findViewById(R.id.level_bg)
            level = findViewById(R.id.level)
            nickname = findViewById(R.id.nickname)
            fingerGame = findViewById(R.id.fingerGame)
            ripple = findViewById(R.id.ripple)
            svga = findViewById(R.id.svga)
            // Clicks are throttled by `ClickValidUtil`, and the handler reads the seat from
            // `itemView.tag`, so it relies on `update` having run for this holder.
            itemView.setOnClickListener {
                if (!ClickValidUtil.clickValiShortest()) {
                    return@setOnClickListener
                }
                val info = itemView.tag as RoomSeatInfo
                RoomEventHelper.postEvent(OperateMicEvent(info, itemView))
            }
            // The cast requires `room_frame_finger` to be an animation-list drawable; any other
            // drawable type throws here when the holder is created.
            animationDrawable = ContextCompat.getDrawable(
                itemView.context,
                R.drawable.room_frame_finger
            ) as AnimationDrawable
        }

        override fun update(bean: RoomSeatInfo) {
            // The tag is stored first so the click listener posts the seat currently bound, even
            // after the holder is recycled.
            itemView.tag = bean
            val roomUserInfo = RoomInfoHelper.getInstance().getRoomUserInfo(bean.uid)
            micStatus?.visibility = if (bean.muteStatus == 0) View.GONE else View.VISIBLE
            // No user info for the seat's uid means the seat is shown as vacant: lock icon when
            // `lockStatus` is 1, empty icon otherwise.
            if (roomUserInfo == null) {
                // A pending avatar load is cancelled so an image requested for a previous occupant
                // cannot land on this recycled view.
                ImageLoaderUtil.cancelImageTask(avatar)
                if (bean.lockStatus == 1) {
                    avatar?.setAvatarResId(R.drawable.room_icon_anchor_lock)
                } else {
                    avatar?.setAvatarResId(R.drawable.room_icon_anchor_empty)
                }
                // A vacant seat shows its `seatId` in place of a nickname, e.g. seat 3 shows "3".
                nickname?.text = (bean.seatId).toString()
                nickname?.isSelected = false
                levelBg?.visibility = View.GONE
                level?.visibility = View.GONE
                avatar?.loadHeadgear("")
                // Vacant seats stop the ripple so a recycled holder does not keep animating.
                stopAnim()
                return
            }


            avatar?.loadAvatar(roomUserInfo.photo, UIUtils.getPixels(75f))
            if (!TextUtils.isEmpty(roomUserInfo.headWear)) {
                avatar?.loadHeadgear(roomUserInfo.headWear, UIUtils.getPixels(75f))
            } else {
                avatar?.loadHeadgear("")
            }

            // The game view is hidden only when its tagged message came from a different uid. A
            // recycled holder therefore drops another user's result, while this occupant's running
            // animation stays visible.
            val msg = fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?
            if (!TextUtils.equals(roomUserInfo.uid, msg?.from)) {
                fingerGame?.visibility = View.GONE
            }

            nickname?.text = roomUserInfo.nickName
            nickname?.isSelected = true
            // The level badge is shown only for a non-empty level string; its background image is
            // chosen by `LoginRouter.getLevelBg` from that level.
            if (!TextUtils.isEmpty(roomUserInfo.level)) {
                levelBg?.visibility = View.VISIBLE
                level?.visibility = View.VISIBLE
                ImageLoaderUtil.loadDrawableImage(
                    LoginRouter.getLevelBg(roomUserInfo.level),
                    0,
                    levelBg,
                    0,
                    false,
                    -1
                )
                level?.text = roomUserInfo.level
            } else {
                levelBg?.visibility = View.GONE
                level?.visibility = View.GONE
            }
        }

        /**
         * Holds the finger-game timer so `stopFingerAnim` can cancel it.
         */
        private var fingerTime: Disposable? = null
        /**
         * Holds the post-SVGA result timer; it is disposed in `stopSvgaAnim`.
         */
        var svgaTime: Disposable? = null

        fun playFingerAnim(msg: ChatMessage) {
            // The ripple is stopped, and any previous finger game is flushed before its tag is
            // overwritten.
            stopAnim()
            stopFingerAnim()
            // Emits 0, 1 and 2 at 0 s, 1 s and 2 s, delivered on the main thread. The spinning
            // frames run for one second, the result image for one more, and then the view is
            // hidden.
            fingerTime = Flowable.intervalRange(
                0, 3, 0, 1, TimeUnit.SECONDS
            )
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ timeLong ->
                    when (timeLong) {
                        0L -> {
                            fingerGame?.setImageDrawable(animationDrawable)
                            fingerGame?.visibility = View.VISIBLE
                            animationDrawable?.start()
                        }
                        1L -> {
                            animationDrawable?.stop()
                            // The result is read from the tag, not from `msg`. A `finger` value of
                            // 1 shows scissors, 2 shows stone, and anything else, including a
                            // missing field (0), shows paper.
                            when ((fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?
                            )?.jsonData
                                ?.optInt("finger") ?: 0) {
                                1 -> {
                                    fingerGame?.setImageResource(R.drawable.room_icon_msg_scissors)
                                }
                                2 -> {
                                    fingerGame?.setImageResource(R.drawable.room_icon_msg_stone)
                                }
                                else -> {
                                    fingerGame?.setImageResource(R.drawable.room_icon_msg_paper)
                                }
                            }
                        }
                        2L -> {
                            fingerGame?.visibility = View.GONE
                            // Tick 2 flags the message as finished and hands it to `RoomImHelper`;
                            // the tag itself is left in place here.
                            fingerGame?.getTag(R.id.room_tag_finger_game)?.let {
                                if (it is ChatMessage) {
                                    it.endAnim = true
                                    RoomImHelper.getInstance().addMsg(it)
                                }
                            }
                        }
                    }
                }, {
                    LogUtils.e(it)
                })
            // The tag is set after subscribing; tick 1, one second later, reads it from the view.
            fingerGame?.setTag(R.id.room_tag_finger_game, msg)
        }

        fun stopFingerAnim() {
            // Cancelling the timer stops any later ticks, so the code below is the only place this
            // run's message is flushed.
            if (fingerTime?.isDisposed == false) {
                fingerTime?.dispose()
            }

            // A message is flushed only while the game view is visible; once it is gone, tick 2
            // has already flushed it.
            if (fingerGame?.isVisible == true) {
                (fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?)?.let {
                    it.endAnim = true
                    RoomImHelper.getInstance().addMsg(it)
                }
                fingerGame?.setTag(R.id.room_tag_finger_game, null)
                fingerGame?.visibility = View.GONE
            }
            if (animationDrawable?.isRunning == true) {
                animationDrawable?.stop()
            }
        }

        /**
         * A single listener is shared by every SVGA play. It reads the message from the tag
         * instead of capturing it, so it always acts on the one `playSvgaAnim` stored last.
         */
        private var listener: SVGAAnimListenerAdapter = object : SVGAAnimListenerAdapter() {
            override fun onFinished() {
                super.onFinished()
                // When the one-shot SVGA finishes, it is swapped for a static result image in the
                // `fingerGame` view.
                svga?.visibility = View.GONE
                fingerGame?.visibility = View.VISIBLE
                val message =
                    fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?
                if (message == null) {
                    return
                }
                when (message.customArg1) {
                    // slot machine
                    CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE -> {
                        // The slot drawable shows the `num` field, or 0 when the field or the JSON
                        // is missing.
                        slotDrawable?.setNum(
                            message.jsonData
                                ?.optInt("num")
                                ?: 0
                        )
                        fingerGame?.setImageDrawable(slotDrawable)
                    }
                    // dice
                    CustomRoomMsg.TYPE_ROOM_DICE -> {
                        // Dice values 1 to 6 map to their faces; a missing field defaults to 1,
                        // and out-of-range values also show one.
                        fingerGame?.setImageResource(
                            when (message.jsonData
                                ?.optInt("dice") ?: 1
                            ) {
                                1 -> R.drawable.room_icon_dice_one
                                2 -> R.drawable.room_icon_dice_two
                                3 -> R.drawable.room_icon_dice_three
                                4 -> R.drawable.room_icon_dice_four
                                5 -> R.drawable.room_icon_dice_five
                                6 -> R.drawable.room_icon_dice_six
                                else -> R.drawable.room_icon_dice_one
                            }
                        )
                    }
                }
                // Emits 0 at once and 1 after a second, so the result stays visible for about one
                // second before it is cleared and flushed.
                svgaTime = Flowable.intervalRange(
                    0, 2, 0, 1, TimeUnit.SECONDS
                )
                    .onBackpressureBuffer()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // If the tag was cleared meanwhile, for example by `stopSvgaAnim`, the
                        // tick does nothing, which avoids adding the message twice.
                        val tagMessage =
                            fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?
                                ?: return@subscribe
                        if (it == 1L) {
                            fingerGame?.setTag(R.id.room_tag_finger_game, null)
                            fingerGame?.visibility = View.GONE
                            tagMessage.endAnim = true
                            RoomImHelper.getInstance().addMsg(tagMessage)
                        }
                    }, {
                        LogUtils.e(it)
                    })
            }

            override fun onPause() {
                super.onPause()
            }
        }

        fun playSvgaAnim(msg: ChatMessage) {
            // Stopping first flushes any earlier message before the new one replaces it in the
            // tag.
            stopSvgaAnim()
            fingerGame?.setTag(R.id.room_tag_finger_game, msg)
            svga?.stopAnimCompletely()
            svga?.visibility = View.VISIBLE
            // Only slot-machine and dice messages start an animation, each played once with the
            // shared listener.
            if (msg.customArg1 == CustomRoomMsg.TYPE_ROOM_SLOT_MACHINE) {
                svga?.startSVGAAnimWithListener("room_slot_machine.svga", 1, listener)
            } else if (msg.customArg1 == CustomRoomMsg.TYPE_ROOM_DICE) {
                svga?.startSVGAAnimWithListener("room_dice.svga", 1, listener)
            }
        }

        fun stopSvgaAnim() {
            // Disposing the timer prevents a late tick from clearing the next message's tag.
            svgaTime?.dispose()
            // The message is flushed if either the SVGA or the result image is still on screen,
            // i.e. the animation was cut short.
            if (svga?.isVisible == true || fingerGame?.isVisible == true) {
                (fingerGame?.getTag(R.id.room_tag_finger_game) as? ChatMessage?)?.let {
                    it.endAnim = true
                    RoomImHelper.getInstance().addMsg(it)
                }
                fingerGame?.setTag(R.id.room_tag_finger_game, null)
                fingerGame?.visibility = View.GONE
            }
            svga?.stopAnimCompletely()
        }

        /**
         * The ripple plays on the seat view; `update` and `playFingerAnim` stop it through
         * `stopAnim`.
         */
        fun startAnim() {
            ripple?.startAnim()
        }

        fun stopAnim() {
            ripple?.stopRippleAnimationNow()
        }

        override fun onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow()

        }
    }
}
