/*
 * Binds one EmoteEntity to a grid cell. It loads the emoji drawable by the entity's name, passes
 * the stored press listeners to the emoji view and puts the entity in its tag, where
 * EmojiTabView's press handlers read it. Download state shows through a download icon and a Lottie
 * animation, and playAnim can be called again on its own whenever the state changes. Every child
 * view is looked up as nullable, so a layout missing any of them is tolerated. Listeners must be
 * set before update, because update copies them at bind time.
 */
package com.biz.emote

import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.biz.emote.entity.EmoteEntity
import com.biz.emote.widget.CustomEmoteView
import com.biz.emote.widget.OnLongPressListener
import com.biz.emote.widget.OnShortPressListener

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val emote: CustomEmoteView? =
        itemView.findViewById(R.id.emoji_view)
    private val downloadImage: ImageView? =
        itemView.findViewById(R.id.download_image)
    private val lottie: LottieAnimationView? =
        itemView.findViewById(R.id.download_lottie)
    private var onLongClickListener: OnLongPressListener? = null
    private var onShortPressListener: OnShortPressListener? = null
    fun update(entity: EmoteEntity) {
        // getIdentifier returns 0 when no drawable has that name.
        emote?.setImageResource(
            itemView.resources.getIdentifier(
                entity.name,
                "drawable",
                itemView.context.packageName
            )
        )
        emote?.setOnLongPressListener(onLongClickListener)
        emote?.setOnShortPressListener(onShortPressListener)
        emote?.tag = entity
        // Cells without APNG support hide both the download icon and the animation.
        if (entity.supportAPng) {
            playAnim(entity)
        } else {
            downloadImage?.visibility = View.GONE
            lottie?.visibility = View.GONE
        }
    }

    fun playAnim(entity: EmoteEntity) {
        if (entity.downloading) {
            lottie?.visibility = View.VISIBLE
            // The running check keeps repeated progress callbacks from restarting the animation.
            if (lottie?.isAnimating != true) {
                Log.i("downloading", "playAnimation")
                lottie?.playAnimation()
            }
        } else {
            lottie?.visibility = View.GONE
            lottie?.cancelAnimation()
            // The icon appears only when the entity is idle and its file is still needed.
            if (entity.needDownload()) {
                downloadImage?.visibility = View.VISIBLE
            } else {
                downloadImage?.visibility = View.GONE
            }
        }
    }

    /**
     * Returns this for chaining. The listener takes effect at the next update.
     */
    fun setOnLongClickListener(onLongClickListener: OnLongPressListener?): ViewHolder {
        this.onLongClickListener = onLongClickListener
        return this
    }

    fun setOnShortPressListener(onShortPressListener: OnShortPressListener?): ViewHolder {
        this.onShortPressListener = onShortPressListener
        return this
    }
}
