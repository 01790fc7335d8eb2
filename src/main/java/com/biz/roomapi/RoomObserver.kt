/*
 * Defines one callback that delivers room UI events as an integer id plus untyped arguments,
 * together with the list of those ids. A private counter in the companion object produces the ids.
 * When the companion initializes, each id takes the next integer in declaration order.
 */
package com.biz.roomapi

interface RoomObserver {

    /**
     * The payload is an untyped vararg, so for each id the receiver must know which arguments
     * arrive in which position and cast them itself.
     */
    fun roomObserver(id: Int, vararg arg: Any?)

    companion object {
        // Each declaration below reads this counter and then increments it, so after all of them
        // run it equals the number of ids, 43.
        private var events = 0

        // Post-increment yields the old value, so CLOSE_ROOM is 0 and SHOW_KEEP_ROOM_DIALOG is 1.
        // Inserting or moving a line shifts every id after it.
        val CLOSE_ROOM = events++;
        val SHOW_KEEP_ROOM_DIALOG = events++;
        val SHOW_USER_PROFILE = events++; //查看自己和其他人的信息页弹框，游客/房主/管理员//普通弹框  0普通用户 10 管理员  100 房主
        val SHOW_MENU = events++;
        val SHOW_GIFT_PANEL = events++;
        val SHOW_PERMISSION_AUDIO_DIALOG = events++;
        val SHOW_MIC_POPUP = events++; //房间麦位上下麦会刷新UI
        val MIC_CHANGE = events++
        val LEAVE_MIC_CHANGE = events++
        val SHOW_INVITE_MIC = events++
        val SHOW_APPLY_MIC = events++;//申请上麦
        // Worked count: SHOW_APPLY_MIC is 10, so SHOW_LOADING is 11 and DISMISS_LOADING is 12.
        val SHOW_LOADING = events++
        val DISMISS_LOADING = events++
        val CHANGE_ROOM_NAME = events++;
        val CHANGE_ROOM_NOTICE = events++;
        val CHANGE_ROOM_PHOTO = events++;
        val SHOW_DELETE_FRIEND = events++; //房间删除好友
        val SHOW_CANCEL_BLOCK = events++; //房间解除拉黑
        val SHOW_FORBIDDEN_COMMENT = events++ //房间禁言
        val SHOW_KICK_SEAT = events++ //房间踢出麦位
        val SHOW_KICK_ROOM = events++ //踢出房间
        val SHOW_ADD_ADMIN = events++ //添加管理员
        val SHOW_REMOVE_ADMIN = events++ //移除管理员
        val SHOW_CHANGE_ADMIN = events++ //更改管理员
        val SHOW_KEYBOARD = events++ //显示键盘和清除键盘
        val SHOW_ONLINE_LIST = events++//弹出显示在线用户弹框
        val SHOW_QUEUE_LIST = events++//弹出显示在上麦队列弹框
        val SHOW_INVITE_LIST = events++//弹出显示邀请上麦弹框
        val REFRESH_ONLINE_LIST = events++//刷新在线用户弹框（进入、退出调用接口获取列表）
        val REFRESH_INVITE_LIST = events++//刷新邀请上麦列表（进入、退出调用接口获取列表）
        val SHOW_LEAVE_MIC = events++
        val SHOW_MUSIC_PANEL = events++//弹出显示音乐
        val SHOW_MUSIC_CONTROLLER = events++//弹出显示音乐条
        val SHOW_SHARE_DIALOG = events++ //弹出显示分享弹框
        val SHOW_INVITE_IM_DIALOG = events++ //弹出显示微信分享弹框
        val SHOW_ROOM_TOP_MENU_PANEL = events++ //弹出显示房间顶部menu弹框
        val SHOW_FRIEND_PUSH_DIALOG = events++ //弹出好友推送消息设置弹框
        val SHOW_FOLLOW_PUSH_DIALOG = events++ //弹出 关注推送消息设置弹框
        val SHOW_CLEAR_MSG_DIALOG = events++ //弹出 清除消息dialog
        val SHOW_GIFT_ERROR_DIALOG = events++ //弹出房间礼物相关问题
        val SHOW_ROOM_BASICINFO_DIALOG = events++ //弹出房间信息
        val SHOW_MANAGEMICUSER_PROFILE =
            events++//如果点击自己提示想要休息一下么，不是点自己，就是stopUpMicAndProfile
        val SHOW_MANAGER_LIST =
            events++//显示房管列表
    }
}
