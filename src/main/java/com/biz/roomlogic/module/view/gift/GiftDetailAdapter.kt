/*
 * Shows gifts as grid cells with an icon, a price and an optional coloured label, and makes the
 * icon of the selected cell pulse. The adapter keeps no selection of its own: each bind asks
 * getSelectItem, and changeSelect rebinds every item with a payload that only reruns showSelect.
 * That partial path reads the Gift which update stored in the item view's tag, so a full bind must
 * come first. A click saves the cell's position to the key-value store and passes the gift and its
 * index in mData to onItemSelect.
 */
package com.biz.roomlogic.module.view.gift

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.skinlib.SkinKit
import com.biz.utils.rgbColor
import com.biz.utils.kv.KVDelegate
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class GiftDetailAdapter(context: Context) : BaseAdapter<Gift>(context) {
    /**
     * Read on every full and partial bind. When it is null, no cell is selected, because a gift
     * never equals a null result.
     */
    var getSelectItem: (() -> Gift?)? = null
    private var typeDefault: Int = 0
    var onItemSelect: ((Gift, Int) -> Unit)? = null
    var onBlindBoxGiftLongClick: ((Gift) -> Unit)? = null

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            else -> R.layout.room_item_gift_detail
        }
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<Gift> {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: BaseViewHolder<*>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Empty payloads mean a full bind through the base adapter. Any other payload, such as the
        // 1 sent by changeSelect, only refreshes the selection and skips the image load.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // The cast relies on the tag that update set during an earlier full bind of this
            // holder.
            val data = holder.itemView.tag as Gift
            showSelect(data, holder as ViewHolder)
        }
    }

    /**
     * 没有数据变动但是数据要更新
     */
    fun changeSelect() {
        // Sending a non-empty payload for every position sends all bound cells down the
        // selection-only branch of onBindViewHolder.
        notifyItemRangeChanged(0, itemCount, 1)
    }

    private fun showSelect(gift: Gift, viewHolder: ViewHolder) {
        val bgView = viewHolder.getBgView()
        // The selected flag on the background follows whatever getSelectItem returns now, and the
        // pulse animation is started or stopped to match it.
        bgView.isSelected = gift == getSelectItem?.invoke()
        if (bgView.isSelected) {
            viewHolder.startAnim()
        } else {
            viewHolder.stopAnim()
        }
    }

    open inner class ViewHolder(private val view: View) : BaseViewHolder<Gift>(view) {
        val iconImageView: ImageView = view.findViewById(R.id.img_gift_icon)
        private val valueTextView: TextView = view.findViewById(R.id.txt_gift_value)
        private val labelTextView: TextView = view.findViewById(R.id.txt_label)
        private val bgView: View = view.findViewById(R.id.view_bg)
        private val anim: ValueAnimator = ValueAnimator()
        fun getBgView(): View {
            return bgView
        }

        /**
         * startAnim attaches this listener and stopAnim detaches it, so it drives the icon scale
         * only while the cell is selected.
         */
        private val updateListener: ValueAnimator.AnimatorUpdateListener =
            object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // The values come from setFloatValues in init; a value that is not a Float is
                    // ignored.
                    val f = (animation.animatedValue as? Float) ?: return
                    iconImageView.scaleX = f
                    iconImageView.scaleY = f
                }
            }

        override fun update(gift: Gift) {
            view.tag = gift
            // Resets the scale because a recycled holder may have been stopped partway through a
            // pulse.
            iconImageView.scaleX = 1f
            iconImageView.scaleY = 1f

            Glide.with(view)
                .load(gift.image)
                .apply(RequestOptions().placeholder(R.drawable.room_icon_gift_def))
                .into(iconImageView)

            valueTextView.text = gift.price

            if (TextUtils.isEmpty(gift.giftLabel?.giftText)) {
                labelTextView.visibility = View.GONE
            } else {
                val text = (gift?.giftLabel?.giftText).orEmpty()
                labelTextView.visibility = View.VISIBLE
                labelTextView.text = text
                // Calls mutate() so that recolouring this cell's label background does not change
                // the shared drawable state used by other cells.
                val background = labelTextView.background?.mutate()
                if (background is GradientDrawable) {
                    background.setColor(gift?.giftLabel?.color.rgbColor())
                }
            }

            // Selection is applied last, after the content for this gift has been bound.
            showSelect(gift, this@ViewHolder)
        }

        init {

            view.setOnClickListener {
                val gift = it.tag as Gift

                // Saves adapterPosition, but the callback gets mData.indexOf(gift), which is the
                // first equal gift, so the two can differ when the list holds duplicates.
                KVDelegate.getInstance().save("key_last_select_gift_index", adapterPosition)
                onItemSelect?.invoke(gift, mData.indexOf(gift))
            }

            anim.apply {
                duration = 1000
                repeatCount = ValueAnimator.INFINITE
                // Each one-second cycle scales 1 → 0.85 → 1 → 1.15 → 1 and repeats until it is
                // cancelled.
                setFloatValues(1f, 0.85f, 1f, 1.15f, 1f)
            }
            // The label background is chosen once per holder from the isAr skin flag; update later
            // only recolours it.
            if (SkinKit.getInstance().isAr) {
                labelTextView.setBackgroundResource(R.drawable.room_bg_gift_label_ar)
            } else {
                labelTextView.setBackgroundResource(R.drawable.room_bg_gift_label)
            }
        }

        /**
         * Stopping on detach keeps a cell that is off screen from animating and leaves its icon at
         * normal scale.
         */
        override fun onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow()
            stopAnim()
        }

        fun stopAnim() {
            anim.removeAllUpdateListeners()
            anim.cancel()
            iconImageView.scaleX = 1f
            iconImageView.scaleY = 1f
        }

        fun startAnim() {
            // Cancelling a running pulse makes it start again from the first value.
            if (anim.isRunning) {
                anim.cancel()
            }
            anim.addUpdateListener(updateListener)
            anim.start()
        }
    }

    companion object {
        const val SHOULD_SHOW_BLIND_GIFT_HINT = "_should_show_blind_gift_hint_"
    }

}
