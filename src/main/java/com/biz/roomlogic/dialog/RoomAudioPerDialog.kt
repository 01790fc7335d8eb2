/*
 * Shows a non-cancelable bottom sheet that plays an animated GIF and asks the user to confirm or
 * decline, reporting the choice through okCallback or cancelCallback. The GIF variant depends on
 * SkinKit's isAr flag, show restarts the animation from its first frame, and dismiss stops it.
 * Callers can change the title, message, OK label and cancel button visibility after construction.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.biz.roomlogic.R
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.BaseDialog

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

class RoomAudioPerDialog(context: Context) : BaseDialog(context) {
    init {
        init()

        // Back presses and outside taps cannot close the dialog, so only the two buttons dismiss
        // it.
        setCancelable(false)

        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.ok).setOnClickListener {
            // Clicks rejected by ClickValidUtil.clickValiShortest are dropped, so a rapid double
            // tap does not fire the callback twice.
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            // The callback runs before dismiss, while the dialog is still showing.
            okCallback?.invoke()

            dismiss()
        }

        findViewById<TextView>(R.id.cancel).setOnClickListener {
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener

            cancelCallback?.invoke()

            dismiss()
        }

        // The loop count is set only when the chosen resource decodes to a GifDrawable; otherwise
        // the cast yields null and nothing happens.
        if (SkinKit.getInstance().isAr) {
            findViewById<GifImageView>(R.id.gif).setImageResource(R.drawable.game_audio_per_ar)
        } else {
            findViewById<GifImageView>(R.id.gif).setImageResource(R.drawable.game_audio_per_en)
        }
        (findViewById<GifImageView>(R.id.gif).drawable as? GifDrawable)?.loopCount = 65535
    }

    /**
     * Resetting before starting makes each show play from the first frame instead of resuming.
     */
    override fun show() {
        super.show()
        (findViewById<GifImageView>(R.id.gif).drawable as? GifDrawable)?.reset()
        (findViewById<GifImageView>(R.id.gif).drawable as? GifDrawable)?.start()
    }

    override fun dismiss() {
        (findViewById<GifImageView>(R.id.gif).drawable as? GifDrawable)?.stop()
        super.dismiss()
    }

    override fun getLayout(): Int = R.layout.room_dialog_audio_per

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getAnimationStyle(): Int = R.style.bottomToTopAnim

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.title).text = title
    }

    fun setContent(tips: String) {
        findViewById<TextView>(R.id.tips).text = tips
    }

    fun setOkText(okText: String) {
        findViewById<TextView>(R.id.ok).text = okText
    }

    fun setCancelVisibility(visibility: Int) {
        findViewById<TextView>(R.id.cancel).visibility = visibility
    }

    /**
     * For example, a 1080-pixel screen where getPixels(34f) returns 102 gives a width of 978.
     */
    override fun getWidth(): Int = UIUtils.getScreenWidth() - UIUtils.getPixels(34f)

    /**
     * Both callbacks are optional, and a null callback still lets its button dismiss the dialog.
     */
    var okCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
}
