/*
 * Resolves screen points for gift paths: a uid is looked up through the bound anchor cell, falling
 * back to the audience list's online point and then to a fixed point at status-bar height. Both
 * cells are held weakly, so a cell that is gone simply yields the fallback. The single shared
 * instance is created lazily.
 */
package com.biz.roomlogic.module.helper

import android.graphics.Point
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.module.cell.VoiceAnchorCell
import com.biz.roomlogic.module.cell.VoiceAudienceListCell
import com.biz.skinlib.SkinKit
import com.biz.utils.StatusBarUtil
import com.biz.utils.UIUtils
import java.lang.ref.WeakReference

/**
 * 礼物发送路径帮助类
 */
class GiftPathHelper {

    private var anchorCell: WeakReference<VoiceAnchorCell>? = null
    private var audienceListCell: WeakReference<VoiceAudienceListCell>? = null

    fun bindAudienceList(cell: VoiceAudienceListCell?) {
        // Clearing first means that binding null leaves the old reference emptied rather than
        // still pointing at the previous cell.
        unBindAudienceList()
        cell?.let { it ->
            audienceListCell = WeakReference(it)
        }
    }

    fun unBindAudienceList() {
        audienceListCell?.let {
            it.clear()
        }
    }

    fun bindAnchorList(cell: VoiceAnchorCell?) {
        unBindAnchorList()
        cell?.let { it ->
            anchorCell = WeakReference(it)
        }
    }

    fun unBindAnchorList() {
        anchorCell?.let {
            it.clear()
        }
    }

    private fun getOnlinePoint(): Point? {
        return audienceListCell?.get()?.getOnlinePoint()
    }

    fun getViewPointByUid(uid: String, sender: Boolean = false): Point {
        return anchorCell?.get()?.getViewPointByUid(uid, sender) ?: getDefaultPoint()
    }

    private fun getDefaultPoint(): Point {
        var point = instance.getOnlinePoint()
        if (point == null) {
            point = Point()
            // When isAr reports true, x is getPixels(40F) left of zero. Otherwise x is
            // getPixels(100F) short of SCREEN_WIDTH.
            point.x = if(SkinKit.getInstance().isAr()) -UIUtils.getPixels(40F) else (UIUtils.SCREEN_WIDTH - UIUtils.getPixels(100F))
            point.y = StatusBarUtil.getStatusBarHeight(RoomKit.getContext())
        }
        return point
    }

    companion object {
        @JvmStatic
        val instance: GiftPathHelper by lazy { GiftPathHelper() }
    }
}
