/*
 * Holds shared compile-time constants for the room feature. These are numeric codes for room type,
 * room status and member role, plus the string keys used to pass room data such as id, name,
 * notice, background and web URL between components. Nothing here keeps state or runs logic.
 */
package com.biz.roomapi

interface RoomConst {
    /**
     * Each member is a const val, so its value is copied into every use site at compile time.
     * Changing one means rebuilding every module that reads it.
     */
    companion object {
        //============//房间类型=========
        const val ROOM_TYPE_SELF = 0        //自建房
        const val ROOM_TYPE_MATCH = 1       //匹配房

        //============房间状态===========
        const val ROOM_STATUS_CHAT = 0
        /**
         * Status codes run 0 to 5 with no gaps, and each must stay distinct because a status is
         * told apart only by its number.
         */
        const val ROOM_STATUS_MATCHING = 1
        const val ROOM_STATUS_GAMING = 2
        const val ROOM_STATUS_GAME_END_WAITING = 3
        const val ROOM_STATUS_RELEASING = 4
        const val ROOM_STATUS_RELEASED = 5

        //启用跨家游戏模式
        const val ROOM_MULTI_MODE_OPENED = false

        /**
         * This holds a different string than ROOM_GAME further down, so the two keys address
         * separate entries and are not interchangeable.
         */
        const val ROOM_GAME_ID = "gameId"
        //房间内游戏id（单个进入游戏id）
        const val ROOM_THIRD_GAME = "room_third_game"
        const val ROOM_DEFAULT_ROW_PLAYER_COUNT = 4
        //房间主题KEY
        const val ROOM_BG_TYPE = "room_bg_type"
        //房间背景主题
        const val ROOM_SELECT_BG = "room_select_bg"
        //房间游戏id（可跳入游戏）
        const val ROOM_GAME = "game"
        //房间类型（对话房间，还是匹配房间）
        const val ROOM_TYPE = "room_type"
        //房间公告
        const val ROOM_NOTICE = "room_notice"
        //房间id
        const val ROOM_ID = "room_id"
        //房间名称
        const val ROOM_NAME = "room_name"
        //来自哪个界面
        const val ROOM_SOURCE = "source"
        //用于房间创建时，识别游戏id
        const val CREATE_GAME_ROOM = "create_game_room"
        const val ROOM_DOWNLOAD = "download"

        const val ROOM_CHAT = "chat"
        //新创建的房间
        const val ROOM_NEWCREATE = "newcreateroom"

        //房间邀请文本
        const val ROOM_INVITE_TEXT = "text"
        /**
         * These invite keys are camelCase strings and differ from ROOM_ID and ROOM_NAME, so a
         * value stored under one cannot be read back with the other.
         */
        const val INVITE_ROOM_NAME = "roomName"
        const val INVITE_ROOM_ID = "roomId"

        //Wear
        const val ROOM_HEAD_WEAR = "headWear"

        const val NICK_NAME = "nickName"
        const val AVATAR = "photo"

        // 房主和管理员
        const val ROOM_OWNER = 100
        /**
         * The role levels 100, 10 and 0 match the levels noted next to SHOW_USER_PROFILE in
         * RoomObserver.
         */
        const val ADMIN_USER = 10
        const val NORMAL_USER = 0

        const val OPERATION_REASON_TYPE_SELF_MINI = "3"

        //房间背景tab小红点key
        const val ROOM_REDDOT_BG = "ROOM_REDDOT_BG"
        //房间游戏tab小红点key
        const val ROOM_REDDOT_PLAY = "ROOM_REDDOT_PLAY"
        //房间任务tab小红点key
        const val ROOM_REDDOT_TASK = "ROOM_REDDOT_TASK"

        //房间web信息
        const val WEB_URL = "web_url"
        //房间web初始未重定向的url
        const val WEB_RESET_FIRST_URL = "web_reset_first_url"
    }
}
