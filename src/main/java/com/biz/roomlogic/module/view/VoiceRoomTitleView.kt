/*
 * Draws the voice room's title bar: room name, picture and id, a follow button, a menu dot and a
 * short-lived button that returns to the previous room. Most clicks do no work here and only
 * forward requests to RoomNotificationCenter, RoomEventHelper, RoomInfoHelper or a router.
 * RoomInfoHelper's last room id controls the return button. showBackBtn shows that button and
 * starts a 12-second countdown: at 1 s an animation shrinks the button to a circle, and at 11 s
 * the button is hidden and the id is cleared. Views are looked up only after onFinishInflate, and
 * onDetachedFromWindow stops both the countdown and the animation.
 */
package com.biz.roomlogic.module.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.gotorouter.GotoApp
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomInfoEntity
import com.biz.roomlogic.module.cell.VoiceRoomTitleCell
import com.biz.roomlogic.module.event.ShowClosePanelEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.util.getRoomId
import com.biz.skinlib.SkinKit
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.utils.module_log.LogUtils
import com.biz.widget.MarqueeTextView
import com.flyco.roundview.RoundTextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class VoiceRoomTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var cell: VoiceRoomTitleCell? = null

    /**
     * Full width of the return button, read from its measured width when the shrink animation
     * starts and then used as the animation's starting width.
     */
    private var backWidth = 0

    /**
     * Set in initView to run from 1f to 0f over 250 ms. Listeners are attached in startAnim and
     * all of them are removed in stopAnim.
     */
    private var anim = ValueAnimator()
    /**
     * The countdown subscription from startInterval, or null when no countdown is running.
     */
    private var disposable: Disposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // initView looks up child views with findViewById, so it has to run after inflation and
        // not in init.
        initView()
    }

    private lateinit var updateListener: AnimatorUpdateListener
    private lateinit var animListener: Animator.AnimatorListener

    init {
        // As value falls from 1 to 0, the width shrinks from backWidth to the height, giving a
        // square. With height 60 and backWidth 200, value 0.5 gives 60 + 140 * 0.5 = 130. At the
        // same time the start margin grows from 0 to the full 15-unit pixel value.
        updateListener = AnimatorUpdateListener {
            val value: Float = it.animatedValue as Float
            val params = findViewById<TextView>(R.id.backBtn).layoutParams as LayoutParams
            params.width = params.height + ((backWidth - params.height) * value).toInt()
            params.marginStart = (UIUtils.getPixels(15f) * (1 - value)).toInt()
            findViewById<TextView>(R.id.backBtn).layoutParams = params
        }
        /**
         * -> 设置文字是""
         */
        animListener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            // Reads the width before the first update changes the layout params. It also clears
            // the label and swaps in the circle background and the centred icon, so the shrunk
            // button shows only an icon.
            override fun onAnimationStart(animation: Animator) {
                backWidth = findViewById<TextView>(R.id.backBtn).measuredWidth
                findViewById<TextView>(R.id.backBtn).text = ""
                findViewById<TextView>(R.id.backBtn)
                    .setBackgroundResource(R.drawable.room_bg_chat_back_circle)
                findViewById<ImageView>(R.id.backImage).visibility = View.GONE
                findViewById<ImageView>(R.id.backImageCenter).visibility = View.VISIBLE
            }
        }
    }

    private fun initView() {
        // The Arabic skin gets RTL layout and a mirrored return-button background. Every other
        // skin gets LTR.
        setLayoutDirection(if (SkinKit.getInstance().isAr) {
            findViewById<TextView>(R.id.backBtn).setBackgroundResource(R.drawable.room_bg_chat_back_ar)
            View.LAYOUT_DIRECTION_RTL
        } else {
            findViewById<TextView>(R.id.backBtn).setBackgroundResource(R.drawable.room_bg_chat_back)
            View.LAYOUT_DIRECTION_LTR
        })

        anim.setFloatValues(1f, 0f)
        anim.duration = 250

        findViewById<RelativeLayout>(R.id.roombasic_rl).setOnClickListener {
            // Every handler that calls ClickValidUtil.clickValidNormal() drops the click when it
            // returns false.
            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }
            RoomNotificationCenter.getInstances().sendNotification(
                RoomObserver.SHOW_ROOM_BASICINFO_DIALOG,
                RoomInfoHelper.getInstance().getRoomId()
            )
        }
        findViewById<ImageView>(R.id.share).setOnClickListener {
            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }
            // user_type is checked in order: owner gives "1", then manager gives "2", otherwise
            // "3". An owner who is also a manager reports "1". A null room id is sent as "".
            StatisticsUtils.with("8-9")
                .addEventInfo("share_room_id", RoomInfoHelper.getInstance().getRoomId() ?: "",
                    "user_type", when {
                    RoomInfoHelper.getInstance().isRoomOwn() -> "1"
                    RoomInfoHelper.getInstance().isRoomManager() -> "2"
                    else -> "3"
                })
                .send()
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_SHARE_DIALOG)
        }
        findViewById<ImageView>(R.id.menu).setOnClickListener {
            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }
            RoomNotificationCenter.getInstances()
                .sendNotification(RoomObserver.SHOW_ROOM_TOP_MENU_PANEL, true)
            StatisticsUtils.with("8-23").send()
        }
        findViewById<ImageView>(R.id.closeRoom).setOnClickListener {
            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }
            RoomEventHelper.postEvent(ShowClosePanelEvent())
        }
        findViewById<ImageView>(R.id.add).setOnClickListener {
            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }
            RoomInfoHelper.getInstance().followRoom()
        }
        // Opens the /main/rank route through ARouter.
        findViewById<RoundTextView>(R.id.room_rank_rt).setOnClickListener {
            ARouter.getInstance().build("/main/rank").navigation()
        }
        findViewById<TextView>(R.id.backBtn).setOnClickListener {

            if (!ClickValidUtil.clickValidNormal()) {
                return@setOnClickListener
            }

            // A null or empty last room id makes the click do nothing.
            if (TextUtils.isEmpty(RoomInfoHelper.getInstance().getLastRoomId())) {
                return@setOnClickListener
            }

            // The last room id is cleared after navigating, so a second tap has nowhere to go.
            GotoApp.navigate("goto://room?room_id=${RoomInfoHelper.getInstance().getLastRoomId()}")
            RoomInfoHelper.getInstance().setLastRoomId(null)
        }
    }

    /**
     * Updates the name only when the cached profile has one. Otherwise the current text stays.
     */
    fun uploadRoomName() {
        val roomName = RoomInfoHelper.getInstance().getRoomInfo()?.roomProfileDTO?.roomName
        roomName?.let {
            findViewById<MarqueeTextView>(R.id.roomName).text = it
        }
    }

    /**
     * Loads the profile photo only when it is non-null, with 16-unit pixel rounding.
     */
    fun uploadRoomPic() {
        val url = RoomInfoHelper.getInstance().getRoomInfo()?.roomProfileDTO?.getPhoto()
        url?.let {
            ImageLoaderUtil.loadImage(
                it,
                0,
                findViewById<ImageView>(R.id.roomPic),
                UIUtils.getPixels(16f),
                false,
                0
            )
        }
    }

    /**
     * The follow button is hidden while following, and always for the room owner. The new state is
     * also written into the cached room profile.
     */
    fun follow(follow: Boolean) {
        findViewById<ImageView>(R.id.add)
            .visibility = if (follow || RoomInfoHelper.getInstance().isRoomOwn()) GONE else VISIBLE
        RoomInfoHelper.getInstance().getRoomInfo()?.roomProfileDTO?.following = follow
    }

    fun showOrHideMenuDot() {
        if (!checkNeedShowMenuDot()) {
            findViewById<ImageView>(R.id.menuDot).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.menuDot).visibility = View.VISIBLE
        }
    }

    /**
     * Returns true while any menu option that applies to the user has no "clicked" flag in KV
     * storage. Managers and owners check setting and clean, only owners check admin, and everyone
     * checks share. For example, a manager who has clicked setting, clean and share gets false,
     * because admin is never checked for them.
     */
    private fun checkNeedShowMenuDot(): Boolean {
        if (RoomInfoHelper.getInstance().isRoomManager() || RoomInfoHelper.getInstance()
                .isRoomOwn()
        ) {
            val isClickedSettingOption =
                KVDelegate.getInstance().getBool("key_clicked_menu_setting", false)
            if (!isClickedSettingOption) {
                return true
            }
            val isClickedCleanOption =
                KVDelegate.getInstance().getBool("key_clicked_menu_clean", false)
            if (!isClickedCleanOption) {
                return true
            }
        }
        if (RoomInfoHelper.getInstance().isRoomOwn()) {
            val isClickedAdminOption =
                KVDelegate.getInstance().getBool("key_clicked_menu_admin", false)
            if (!isClickedAdminOption) {
                return true
            }
        }
        val isClickedShareOption =
            KVDelegate.getInstance().getBool("key_clicked_menu_share", false)
        if (!isClickedShareOption) {
            return true
        }
        return false
    }

    /**
     * A null entity skips the name, photo and id but still refreshes the menu dot. The id text
     * comes from the room id through the getRoomId extension.
     */
    fun refreshData(data: RoomInfoEntity?) {
        data?.let {
            findViewById<MarqueeTextView>(R.id.roomName).text = it.roomName
            ImageLoaderUtil.loadImage(
                it.getPhoto(),
                0, findViewById<ImageView>(R.id.roomPic),
                UIUtils.getPixels(16f), false, 0
            )
            findViewById<TextView>(R.id.roomId).text =
                RoomInfoHelper.getInstance().getRoomId().getRoomId()
        }
        showOrHideMenuDot()
    }

    /**
     * With no last room id, the button and both icons are hidden. Otherwise the layout is reset to
     * margin 0 and WRAP_CONTENT, which undoes any earlier shrink, the label is restored and the
     * countdown restarts.
     */
    fun showBackBtn() {
        if (TextUtils.isEmpty(RoomInfoHelper.getInstance().getLastRoomId())) {
            findViewById<TextView>(R.id.backBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.backImage).visibility = View.GONE
            findViewById<ImageView>(R.id.backImageCenter).visibility = View.GONE
        } else {
            val params = findViewById<TextView>(R.id.backBtn).layoutParams as LayoutParams
            params.marginStart = 0
            params.width = LayoutParams.WRAP_CONTENT
            findViewById<TextView>(R.id.backBtn).layoutParams = params
            findViewById<TextView>(R.id.backBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.backImage).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.backImageCenter).visibility = View.GONE
            findViewById<TextView>(R.id.backBtn).text =
                LanguageController.getInstance().getString(R.string.Return)
            startInterval()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing the countdown first prevents a later tick from touching views after detach.
        stopInterval()
        stopAnim()
    }

    private fun startAnim() {
        // Listeners are added on each start and removed only by stopAnim.
        anim.addUpdateListener(updateListener)
        anim.addListener(animListener)
        anim.start()
    }

    private fun stopAnim() {
        // Cancels before clearing the listeners.
        anim.cancel()
        anim.removeAllUpdateListeners()
        anim.removeAllListeners()
    }

    private fun stopInterval() {
        disposable?.dispose()
        disposable = null
    }

    private fun startInterval() {
        // Disposes any earlier countdown so that only one runs at a time.
        stopInterval()
        // intervalRange emits 0 through 11, the first value at once and then one per second, for
        // 12 values. Tick 1 (about 1 s) starts the shrink animation. Tick 11 (about 11 s) hides
        // the button and both icons and clears the last room id. Values are observed on the main
        // thread so the views are changed there, and errors go to LogUtils.e.
        disposable = Flowable.intervalRange(0, 12, 0, 1, TimeUnit.SECONDS)
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                if (it != null && it == 1L) {
                    startAnim()
                } else if (it != null && it == 11L) {
                    findViewById<TextView>(R.id.backBtn).visibility = GONE
                    findViewById<ImageView>(R.id.backImage).visibility = GONE
                    findViewById<ImageView>(R.id.backImageCenter).visibility = GONE
                    RoomInfoHelper.getInstance().setLastRoomId(null)
                }
            }, LogUtils::e)
    }
}
