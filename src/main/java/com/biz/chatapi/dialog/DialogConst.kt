/*
 * Dialog constants: a refresh code, an unread-count key, and negative IDs for the notify, friend
 * and push-tip entries.
 */
package com.biz.chatapi.dialog

object DialogConst {

    /**
     * 未读消息总数游标
     */
    const val REFRESH_UN_READ_COUNT = 1

    /**
     * 刷新列表游标
     */
    const val ALL_UNREAD_COUNT = "all_unread_count"

    /**
     * 系统消息ID
     */
    const val ID_NOTIFY = -1L

    /**
     * 好友消息ID
     */
    const val ID_FRIEND = -2L

    /**
     * 推送提示
     */
    const val ID_PUSH_TIPS = -3L

}
