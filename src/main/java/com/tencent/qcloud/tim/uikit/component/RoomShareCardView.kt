/*
 * Builds a fixed-size share card with a circular room avatar, a bold fixed title and a grey
 * description, and opens the room when the card is tapped. The constructor creates and constrains
 * the three children in code. setData fills the avatar and description afterwards. The click
 * handler reads the room id from the view's tag, so a caller must set the tag to a String for a
 * tap to do anything. onMeasure pins the size at 260×80 dp.
 */
package com.tencent.qcloud.tim.uikit.component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.biz.roomapi.router.RoomRouter
import com.biz.utils.UIUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.tencent.qcloud.tim.uikit.R

class RoomShareCardView : ConstraintLayout {
    /**
     * Kept as fields because setData updates the icon and description after construction.
     */
    private var roomIcon: ImageView? = null
    private var desc: TextView? = null

    constructor(context: Context) : this(context, null)

    /**
     * All setup happens here, and the one-argument constructor delegates to it, so both paths
     * build the same children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        setBackgroundResource(R.drawable.bg_share_room_card)
        roomIcon = ImageView(context)
        // The id is needed because the title's constraints anchor to room_share_icon.
        roomIcon!!.id = R.id.room_share_icon
        // The icon is 60 dp square and centred by its top and bottom constraints, so inside the 80
        // dp height it has 10 dp above and below.
        val paramsIcon = LayoutParams(UIUtils.getPixels(60f), UIUtils.getPixels(60f))
        paramsIcon.startToStart = LayoutParams.PARENT_ID
        paramsIcon.topToTop = LayoutParams.PARENT_ID
        paramsIcon.bottomToBottom = LayoutParams.PARENT_ID
        paramsIcon.marginStart = UIUtils.getPixels(10f)
        addView(roomIcon, paramsIcon)

        val title = TextView(context)
        title.text = "邀请你一起来聊天"
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        title.setTextColor(Color.BLACK)
        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        title.id = R.id.room_share_title
        val paramsTitle = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        paramsTitle.topToTop = R.id.room_share_icon
        paramsTitle.startToEnd = R.id.room_share_icon
        paramsTitle.marginStart = UIUtils.getPixels(10f)
        addView(title, paramsTitle)

        desc = TextView(context)
        desc?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        desc?.setTextColor(Color.parseColor("#aaaaaa"))
        // Width 0 with start and end constraints means the description stretches from the title's
        // start to 10 dp before the parent's end, so long text wraps inside the 260 dp card.
        val param = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        param.topToBottom = R.id.room_share_title
        param.startToStart = R.id.room_share_title
        param.endToEnd = LayoutParams.PARENT_ID
        param.marginEnd = UIUtils.getPixels(10f)
        desc?.gravity = Gravity.START
        addView(desc, param)

        setOnClickListener {
            // The tag carries the room id of the shared room
            val roomId = tag as? String ?: return@setOnClickListener
            val bundle = Bundle()
            bundle.putString("room_id", roomId)
            bundle.putString("source", "share")
            RoomRouter.gotoRoom(bundle)
        }
    }

    /**
     * A null or failing avatar URL shows default_head. The image is decoded at the 60 dp icon
     * size, cropped to a square and then to a circle.
     */
    fun setData(avatar: String?, descText: String?) {
        roomIcon?.let {
            Glide.with(it)
                .load(avatar)
                .error(R.drawable.default_head)
                .override(UIUtils.getPixels(60f), UIUtils.getPixels(60f))
                .transform(CenterCrop(), CircleCrop())
                .into(it)
        }
        desc?.text = descText
    }

    /**
     * Both incoming specs are ignored, so the card always measures exactly 260×80 dp whatever the
     * parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(UIUtils.getPixels(260f), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(UIUtils.getPixels(80f), MeasureSpec.EXACTLY)
        )
    }
}
