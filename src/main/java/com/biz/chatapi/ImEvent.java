/*
 * Defines integer type codes for custom chat messages, grouped by channel into nested interfaces,
 * plus the string key EVENT_ID. Room and system codes interleave across 2001–2018 so that each
 * number in that band is used exactly once, which means a new code must be checked against both
 * groups. Names repeat across groups with different values: TYPE_TEXT is 301 in CustomRoomMsg and
 * 201 in CustomSysMsg, so always qualify them by group.
 */
package com.biz.chatapi;

/**
 * Interface fields are implicitly public static final compile-time constants, inlined into the
 * classes that use them.
 */
public interface ImEvent {

    /**
     * A string key, unlike every other member here, which is an int code.
     */
    String EVENT_ID = "eventId";

    /**
     * Uses 101–103, a band no other group in this file uses.
     */
    interface CustomP2pMsg {

        // 表情
        int TYPE_EMOJI = 101;

        // Ludo邀请
        int TYPE_LUDO_INVITE = 102;

        /**
         * Continues the P2P run directly after TYPE_LUDO_INVITE (102).
         */
        int TYPE_ROOM_INVITE=103;
    }

    /**
     * Room codes occupy 301–307, 832–833, 2002–2016 except 2006 and 2011 (which are system codes),
     * 2516–2518 and 20017–20019.
     */
    interface CustomRoomMsg {

        // 同步麦的数据
        int TYPE_SYNC_MIC = 2002;

        // 欢迎
        int TYPE_ENTER_ROOM = 2003;

        // 退出
        int TYPE_QUIT_ROOM = 2004;

        // 发送房间数据
        int TYPE_SYNC_ROOM_INFO = 2005;

        // 踢出房间
        int TYPE_KICK_ROOM = 2007;

        // 锁麦
        int TYPE_LOCK_MIC = 2008;

        // 禁麦
        int TYPE_MUTE_MIC = 2009;

        // 踢下麦
        int TYPE_KICK_MIC = 2010;

        // 房主通知关注了
        int TYPE_FOLLOW_ROOM = 2012;

        // 房主修改了房管理员
        int TYPE_ROOM_MANAGER_CHANGE = 2014;

        // 关注房间提示消息
        int TYPE_FOLLOW_ROOM_TIPS = 307;

        // 文字公聊
        int TYPE_TEXT = 301;

        /**
         * 304 to 306 fill the gap between MSG_QUICK (303) and TYPE_FOLLOW_ROOM_TIPS (307), making
         * 301–307 contiguous.
         */
        int TYPE_NOTICE = 304;

        int TYPE_OFFICIAL = 305;

        int TYPE_NORMAL_TIPS = 306;

        // 房主通知topList变化了
        int TYPE_TOP_LIST_CHANGE = 2013;

        // 房主通知背景或是名字变化了
        int TYPE_ROOM_CHANGE_INFO = 2015;

        // 表情
        int MSG_EXPRESSION = 302;

        // 控制按钮消息
        int MSG_QUICK = 303;

        // 游戏房间投掷骰子
        int TYPE_ROOM_DICE = 20019;

        // 游戏房间剪刀石头布
        int TYPE_ROOM_FINGER_GAME = 20017;

        // 游戏房间老虎机
        int TYPE_ROOM_SLOT_MACHINE = 20018;

        // 房间座驾豪车自定义消息
        int ROOM_MARQUEE_MESSAGE = 832;

        /**
         * Sits directly after ROOM_MARQUEE_MESSAGE (832).
         */
        int ROOM_GIFT_YUANYUE = 833;

        /*清除im列表*/
        int CLEAR_IM_LIST = 2016;

        //礼物特效消息
        int GIFT_EFFECT_MESSAGE = 2517;

        //礼物盲盒消息
        int GIFT_BLIND_MESSAGE = 2518;

        //礼物文本消息
        int GIFT_TEXT_MESSAGE = 2516;
    }

    /**
     * System codes are 201–208, 1017, the five slots 2001, 2006, 2011, 2017 and 2018 between the
     * room codes, and 3001–3006.
     */
    interface CustomSysMsg {

        // 纯文本消息
        int TYPE_TEXT = 201;

        // 可跳转文本消息
        int TYPE_TEXT_GOTO = 202;

        // 请求加为好友消息
        int TYPE_APPLY_FRIEND = 203;

        // 接收请求加为好友消息
        int TYPE_ACCEPT_FRIEND = 204;

        // 删除好友消息
        int TYPE_DELETE_FRIEND = 205;

        // 余额变动消息
        int TYPE_BALANCE = 206;

        /**
         * 207 and 208 complete the run of system codes from 201 to 208.
         */
        int TYPE_USER_LEVELUP = 207;


        int TYPE_IMAGE_GOTO = 208;

        /* 房间心跳消息 */
        int TYPE_ROOM_HEART = 2001;

        /* 房间通知邀请上麦 */
        int TYPE_ROOM_INVITE_MIC = 2006;

        /*申请队列消息*/
        int ROOM_APPLY_SEAT_QUEUE_CHANGE = 2017;

        /*公屏消息*/
        int COMMON_SCREEN_MSG_SHOW = 2018;

        /*进入组队对局*/
        int TYPE_MATCH_GAME_ADD = 3001;

        /*移除组队对局*/
        int TYPE_MATCH_GAME_REMOVE = 3002;

        /*加入房间成功*/
        int TYPE_MATCH_GAME_SUC = 3003;

        /*邀请者取消队列，通知别人*/
        int TYPE_INVITE_GAME_LEAVE = 3004;

        /*邀请者自己取消，通知自己*/
        int TYPE_INVITE_OWN_LEAVE = 3005;

        /*可取消匹配*/
        int TYPE_MATCH_CAN_CANCEL = 3006;

        /*房间禁止评论*/
        int TYPE_ROOM_FORBID_COMMENT = 2011;

        /**
         * 1017 lies outside every other band used in this file.
         */
        int TYPE_BANNED = 1017;


    }

    /**
     * ROOM_HEART here is 100, not CustomSysMsg.TYPE_ROOM_HEART (2001), so the two constants are
     * not interchangeable.
     */
    interface ChannelMsg {
        // 房间心跳
        int ROOM_HEART = 100;
    }

    interface RoomBroadcastEvent {


    }
}
