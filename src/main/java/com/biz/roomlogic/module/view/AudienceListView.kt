package com.biz.roomlogic.module.view

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomTopListEntity
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.skinlib.SkinKit
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.widget.LinearLayoutManagerWrapper
import kotlin.math.min
import kotlin.ranges.coerceAtMost

/**
 * Shows the room's top audience as a horizontal strip capped in width, next to a user-count label
 * that opens the online list when tapped. refresh fills the strip from a RoomTopListEntity and
 * then rereads the count from RoomInfoHelper's shared room info, not from the passed entity. Setup
 * runs after inflation, so before that the adapter is null and refresh does not fill the list.
 */
class AudienceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var adapter: AudienceAdapter? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        initView()
    }

    private fun initView() {
        var layoutDirection = View.LAYOUT_DIRECTION_LTR
        if (SkinKit.getInstance().isAr) {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            // The RecyclerView gets the same direction as its parent, so scrolling also starts
            // from the right when isAr is set.
            findViewById<RecyclerView>(R.id.audienceList).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            findViewById<RecyclerView>(R.id.audienceList).setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        setLayoutDirection(layoutDirection)
        adapter = AudienceAdapter(context)
        // Horizontal list whose measured width is capped
        findViewById<RecyclerView>(R.id.audienceList).layoutManager = object : LinearLayoutManagerWrapper(context, RecyclerView.HORIZONTAL, false) {
            // The measured width never exceeds getPixels(99f): for example, a 300-pixel request is
            // cut to that cap, while a smaller width is kept.
            override fun setMeasuredDimension(widthSize: Int, heightSize: Int) {
                super.setMeasuredDimension(
                    min(
                        UIUtils.getPixels(99f), widthSize
                    ), heightSize
                )
            }

            // The width spec is rebuilt as AT_MOST with the smaller of the given size and the cap,
            // so layout by bounds also stays within it.
            override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
                super.setMeasuredDimension(
                    childrenBounds,
                    View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.getSize(wSpec).coerceAtMost(
                            UIUtils.getPixels(99f)
                        ), View.MeasureSpec.AT_MOST
                    ),
                    hSpec
                )
            }

        }
        findViewById<RecyclerView>(R.id.audienceList).adapter = adapter
        findViewById<TextView>(R.id.userCount).setOnClickListener {
            // Taps that fail the ClickValidUtil shortest-interval check are ignored, so quick
            // repeat taps send the notification only once.
            if (!ClickValidUtil.clickValiShortest()) return@setOnClickListener
            RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_ONLINE_LIST)
        }
    }

    fun refreshGiftList(roomDiamond: Long?) {
        if (roomDiamond == null) return
    }

    fun refresh(data: RoomTopListEntity?) {
        if (data == null) return
        val userList = data.userInfoBeanList
        if (userList != null) {
            // The list is reversed in place before it reaches the adapter.
            if (SkinKit.getInstance().isAr && userList.isNotEmpty()) {
                userList.reverse()
            }
            adapter?.refreshList(userList)
        }
        updateCount()
    }

    fun updateCount() {
        // If the room info, profile or count is null, the label shows "0".
        findViewById<TextView>(R.id.userCount).text = RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.userCount?.toString()
            ?: "0"
    }

    fun getTextLocation(): Point {
        val point = Point()
        val loc = IntArray(2)
        findViewById<TextView>(R.id.userCount).getLocationOnScreen(loc)
        // As in the seat lookup, this gives the label's centre shifted up and left by
        // getPixels(75f).
        point.x =
            loc[0] + findViewById<TextView>(R.id.userCount).width / 2 - UIUtils.getPixels(75f)
        point.y =
            loc[1] + findViewById<TextView>(R.id.userCount).height / 2 - UIUtils.getPixels(75f)
        return point
    }
}
