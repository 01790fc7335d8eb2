/*
 * Shows a banner for a sent gift, with the sender's avatar and name, the receiver, the gift icon,
 * the count drawn as digits and decoration chosen by gift level, then hides itself after three
 * seconds. run fills in the views, cancels any pending hide through stop, shows the banner and
 * starts a new three-second timer whose completion hides it and calls onEnd. goto_ holds a
 * navigation target only when the gift came from another room and is not marked with giftThrough
 * "1"; a click navigates there. Child views are looked up by id on each refresh, and the view is
 * hidden after inflation until run is called.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.biz.gotorouter.GotoApp
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.GiftMarqueeEntity
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.util.ImContentUtils
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 礼物走马灯
 */
class GiftMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The pending hide timer. run always goes through stop first, so at most one timer is live at
     * a time.
     */
    private var timer: Disposable? = null
    var onEnd: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    /**
     * Null whenever the go-room hint is hidden, and clicks do nothing in that state.
     */
    private var goto_: String? = null
    fun initView() {
        setOnClickListener {
            // Clicks rejected by ClickValidUtil.clickValiShortest are ignored.
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            if (goto_ == null) return@setOnClickListener
            // Appends the current room with "&", so goto_ is expected to carry a query already;
            // for example, goto_ "x?room_id=5" in room 3 gives "x?room_id=5&lastRoom=3".
            val target = "$goto_&lastRoom=${RoomInfoHelper.getInstance().roomId}"
            // The callback returns whether the postcard's room_id equals the current room id.
            GotoApp.navigate(target) { _, postcard ->
                val roomId = postcard.extras.get("room_id")
                TextUtils.equals(roomId?.toString(), RoomInfoHelper.getInstance().roomId)
            }
        }
        this.visibility = View.GONE
    }

    private fun refreshUi(entity: GiftMarqueeEntity) {
        ImageLoaderUtil.loadImage(
            entity.sender.avatar,
            0,
            findViewById<ImageView>(R.id.avatar),
            UIUtils.getPixels(50F),
            true,
            R.drawable.bg_room_def_image
        )
        findViewById<TextView>(R.id.nickname).text = entity.sender.name
        findViewById<TextView>(R.id.tips).text =
            String.format(LanguageController.getInstance().getString(R.string.gift_send_to), entity.receiver.name)
        ImageLoaderUtil.loadImage(
            entity.gift.image,
            0,
            findViewById<ImageView>(R.id.giftIcon),
            0,
            true,
            R.drawable.room_icon_gift_def
        )
        // There is no jump target when the gift is marked giftThrough "1" or was sent in the room
        // now open.
        if (TextUtils.equals(entity.gift.giftThrough, "1") ||
            TextUtils.equals(entity.roomId, RoomInfoHelper.getInstance().roomId)
        ) {
            this.goto_ = null
            findViewById<TextView>(R.id.goRoom).visibility = View.GONE
        } else {
            this.goto_ = entity.`goto`
            findViewById<TextView>(R.id.goRoom).visibility = View.VISIBLE
        }
        // A missing count is shown as 1.
        val number = entity.gift.count ?: 1L
        // The count is split into comma-separated digits for getLuckyNum, in reverse order under
        // the Arabic skin. For example, 25 gives "2,5" or "5,2", and 347 gives "3,4,7" or "7,4,3".
        // Only the last two digits are split off, so 1234 gives "12,3,4".
        if (number < 10) {
            findViewById<AppCompatTextView>(R.id.number).text = ImContentUtils.getLuckyNum(number.toString())
        } else if (number < 100) {
            if (SkinKit.getInstance().isAr) {
                findViewById<AppCompatTextView>(R.id.number).text =
                    ImContentUtils.getLuckyNum("${number % 10},${number / 10}")
            } else {
                findViewById<AppCompatTextView>(R.id.number).text =
                    ImContentUtils.getLuckyNum("${number / 10},${number % 10}")
            }
        } else {
            if (SkinKit.getInstance().isAr) {
                findViewById<AppCompatTextView>(R.id.number).text =
                    ImContentUtils.getLuckyNum("${number % 100 % 10},${number / 10 % 10},${number / 100}")
            } else {
                findViewById<AppCompatTextView>(R.id.number).text =
                    ImContentUtils.getLuckyNum("${number / 100},${number / 10 % 10},${number % 100 % 10}")
            }
        }

        // Level 1 gets the plain background and level 2 gets a crown. Any other level, including a
        // missing one read as 0, shows both wings and the top crown.
        when (entity.gift.level ?: 0) {
            1 -> {
                findViewById<ImageView>(R.id.wingLeft).visibility = View.GONE
                findViewById<ImageView>(R.id.wingRight).visibility = View.GONE
                findViewById<ImageView>(R.id.crown).visibility = View.GONE
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.room_bg_gift_marquee_c)
            }
            2 -> {
                findViewById<ImageView>(R.id.wingLeft).visibility = View.GONE
                findViewById<ImageView>(R.id.wingRight).visibility = View.GONE
                findViewById<ImageView>(R.id.crown).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.crown).setImageResource(R.drawable.room_bg_gift_crown_b)
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.room_bg_gift_marquee_b)
            }
            else -> {
                findViewById<ImageView>(R.id.wingLeft).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wingRight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.crown).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.crown).setImageResource(R.drawable.room_bg_gift_crown_a)
                findViewById<View>(R.id.bgView).setBackgroundResource(R.drawable.room_bg_gift_marquee_a)
            }
        }
    }

    fun run(entity: GiftMarqueeEntity) {
        this.refreshUi(entity)
        // Disposing the old timer here keeps it from hiding the banner that was just filled in for
        // the new gift.
        stop()
        this.visibility = View.VISIBLE
        // The timer is subscribed on the io scheduler but delivered on the main thread, because
        // its handler changes view visibility.
        timer = Flowable.timer(3, TimeUnit.SECONDS)
            .onBackpressureDrop()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                this.visibility = View.GONE
                onEnd?.invoke()
            }, {
                // Errors are only logged; in that case the banner stays visible and onEnd is not
                // called.
                LogUtils.e(it)
            })
    }

    /**
     * Hides the banner at once without calling onEnd, which only the timer's completion does.
     */
    fun stop() {
        this.visibility = View.GONE
        if (timer != null) {
            timer?.dispose()
        }
        timer = null
    }
}
