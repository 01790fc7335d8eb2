/*
 * A bottom-anchored dialog that offers four share targets for the current room. Each button must
 * pass the ClickValidUtil check. It then logs a StatisticsUtils event with its own event code, the
 * room ID and a user type, acts, and dismisses. Two buttons call the chat service's share() with
 * type 1 or 2, one opens /main/followUser through ARouter with the room ID, and one hands off to
 * roomShareCallback. The back key and outside touches also close the dialog.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity

import com.alibaba.android.arouter.launcher.ARouter
import com.biz.chatapi.ChatRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.share.RoomShareCallback
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.widget.BaseDialog

import kotlinx.android.synthetic.main.layout_room_share.*

/**
 * 房间分享dialog
 */
class RoomShareDialog : BaseDialog {

    // The one-argument form applies the my_dialog theme.
    constructor(context: Context) : this(context, R.style.my_dialog)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        imageWx.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            // user_type is "1" for the room owner, "2" for a manager who is not the owner, and "3"
            // for anyone else. A null roomId is logged as an empty string.
            StatisticsUtils.with("8-10").addEventInfo(
                "share_room_id",
                RoomInfoHelper.getInstance().roomId ?: "",
                "user_type",
                if(RoomInfoHelper.getInstance().isRoomOwn) "1" else if(RoomInfoHelper.getInstance().isRoomManager) "2" else "3"
            ).send()
            ChatRouter.getChatService().share(1, "标题", "内容", "http:///www.baidu.com")
            dismiss()
        }

        imageWxFriend_tv.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            StatisticsUtils.with("8-11").addEventInfo(
                "share_room_id",
                RoomInfoHelper.getInstance().roomId ?: "",
                "user_type",
                if(RoomInfoHelper.getInstance().isRoomOwn) "1" else if(RoomInfoHelper.getInstance().isRoomManager) "2" else "3"
            ).send()
            ChatRouter.getChatService().share(2, "标题", "内容", "http:///www.baidu.com")
            dismiss()
        }

        imageFriends.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            StatisticsUtils.with("8-13").addEventInfo(
                "share_room_id",
                RoomInfoHelper.getInstance().roomId ?: "",
                "user_type",
                if(RoomInfoHelper.getInstance().isRoomOwn) "1" else if(RoomInfoHelper.getInstance().isRoomManager) "2" else "3"
            ).send()
            // Passes from=room_share and the room ID, along with the title and type 1, to the
            // follow-user route.
            ARouter.getInstance().build("/main/followUser")
                .withString("title", "关注")
                .withInt("type", 1)
                .withString("from", "room_share")
                .withString("roomId", RoomInfoHelper.getInstance().roomId)
                .navigation()
            dismiss()
        }

        imageOther.setOnClickListener {
            if(!ClickValidUtil.clickValidShort()){
                return@setOnClickListener
            }
            StatisticsUtils.with("8-12").addEventInfo(
                "share_room_id",
                RoomInfoHelper.getInstance().roomId ?: "",
                "user_type",
                if(RoomInfoHelper.getInstance().isRoomOwn) "1" else if(RoomInfoHelper.getInstance().isRoomManager) "2" else "3"
            ).send()
            // If no callback is set, this tap still logs the event and dismisses but hands off
            // nothing.
            roomShareCallback?.shareTo(2)
            dismiss()
        }
    }

    override fun getLayout(): Int {
        return R.layout.layout_room_share
    }

    override fun getAnimationStyle(): Int {
        return R.style.bottomToTopAnim
    }

    override fun show() {
        super.show()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    // Set by the caller after construction. It is read only when the button is tapped, so it only
    // needs to be set before then.
    var roomShareCallback: RoomShareCallback? = null;

}
