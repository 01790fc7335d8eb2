/*
 * RecyclerView adapter for a grid of emotes. Each cell is built in code as a square frame with
 * three children: the emote view, a download icon and a looping loading animation. The icon and
 * the animation sit in the bottom-right corner and both start hidden. refersh replaces the whole
 * list and redraws it, and binding passes each entry to the holder's update. The press listeners
 * are read when a holder is created, so set them before the first layout.
 */
package com.biz.emote

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.biz.emote.entity.EmoteEntity
import com.biz.emote.widget.CustomEmoteView
import com.biz.emote.widget.OnLongPressListener
import com.biz.emote.widget.OnShortPressListener
import com.biz.utils.LayoutUtils

/**
 * @Description 表情适配器
 */
class EmojiAdapter(context: Context, size: Int) : RecyclerView.Adapter<ViewHolder>() {

    private var onLongPressListener: OnLongPressListener? = null
    private var onShortPressListener: OnShortPressListener? = null
    var list = arrayListOf<EmoteEntity>()
    private lateinit var mContext: Context
    /**
     * Cell width and height, passed unchanged to LayoutUtils for both the frame and the emote
     * view.
     */
    private var size: Int = size

    init {
        mContext = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The listeners are captured here, so changing them later does not reach holders that
        // already exist.
        return ViewHolder(initView(mContext)).setOnLongClickListener(onLongPressListener)
                .setOnShortPressListener(onShortPressListener)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.update(list[position])
    }

    fun refersh(list: ArrayList<EmoteEntity>) {
        // The list is cleared before copying, so passing this.list itself leaves it empty.
        this.list.clear()
        this.list.addAll(list)
        // A full refresh, with no per-item change animations.
        notifyDataSetChanged()
    }

    private fun initView(context: Context): View {
        val frameLayout = FrameLayout(context).apply {
            layoutParams = LayoutUtils.createViewGroup(size, size)
        }

        CustomEmoteView(context).apply {
            // The fixed ids are how each child can be found again inside a recycled cell.
            this.id = R.id.emoji_view
            layoutParams = LayoutUtils.createViewGroup(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }.also {
            frameLayout.addView(it)
        }

        ImageView(context).apply {
            id = R.id.download_image
            setImageResource(R.drawable.emoje_download)
            visibility = View.GONE
            scaleType = ImageView.ScaleType.CENTER_CROP
        }.also {
            // The icon and the animation share this 20x20 bottom-right slot. The animation is
            // added last, so it draws above the icon when both are visible.
            frameLayout.addView(it, LayoutUtils.createFrame(20, 20, Gravity.BOTTOM or Gravity.RIGHT))
        }

        LottieAnimationView(context).apply {
            // The animation loops indefinitely. The JSON path is resolved against the app's assets
            // folder.
            repeatCount = LottieDrawable.INFINITE
            visibility = View.GONE
            scaleType = ImageView.ScaleType.CENTER_CROP
            id = R.id.download_lottie
            setAnimation("lottie/emoji_loading.json")
        }.also {
            frameLayout.addView(it, LayoutUtils.createFrame(20, 20, Gravity.BOTTOM or Gravity.RIGHT))
        }


        return frameLayout
    }

    fun setOnLongPressListener(onLongPressListener: OnLongPressListener?) {
        this.onLongPressListener = onLongPressListener
    }

    fun setOnShortPressListener(onShortPressListener: OnShortPressListener?) {
        this.onShortPressListener = onShortPressListener
    }
}
