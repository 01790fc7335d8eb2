/*
 * Collects chat-related integer codes and string keys as interface constants, which are implicitly
 * public static final. Being compile-time constants, they are inlined into every class that uses
 * them, so changing a value means rebuilding those classes. Numbers repeat between groups: 0 is
 * DEFAULT, MSG_NO_AT, SESSION_NO_AT, SYNC_START, NO_DB and TYPE_DEF alike, so a stored int only
 * means something next to the group it came from. For the string keys, the literal value, not the
 * constant name, is what any map or store would hold, so renaming a constant is harmless while
 * editing a literal changes which entries match.
 */
package com.biz.chatapi;

public interface ChatConst {
    interface ChatType {
        int SINGLE = 1;
        int GROUP = 2;
        int CUSTOMMSG = 3;
        int ROOM = 4;
    }

    interface ShareType {
        int TYPE_DEF = 0;
        int TYPE_ROOM = 1;
    }

    /**
     * Mixes three sets in one interface: message states 0–6, message-level @ flags 0–2 and
     * session-level @ flags 0–2, so the same number appears under several names here.
     */
    interface ChatStatus {

        // 消息默认状态
        int DEFAULT = 0;

        // 撤回消息
        int RECALL = 1;

        // 消息正在发送
        int SENDING = 2;

        // 消息发送失败
        int SEND_FAILED = 3;

        // 消息已发
        int SENT = 4;

        // 消息对方已读
        int SENT_READ = 5;

        // 消息本方已读
        int RECV_READ = 6;

        // 群聊，没有人@我
        int MSG_NO_AT = 0;

        // 群聊，有人@所有人
        int MSG_AT_ALL = 2;

        // 群聊，本地会话都没有人@
        int SESSION_NO_AT = 0;

        // 群聊，本地会话有人@我
        int SESSION_AT_ME = 1;

        // 群聊，本地回话有人@所有人
        int SESSION_AT_ALL = 2;

        /**
         * Together with MSG_NO_AT (0) and MSG_AT_ALL (2), this completes the message-level values
         * 0, 1 and 2.
         */
        int MSG_NO_AT_ALL = 1;

    }

    interface ImStatus {

        // 正在连接中
        int IM_STATE_CONNECTING = 0;

        // 授权成功后
        int IM_STATE_AUTH_SUCCESS = 1;

        // 授权失败后
        int IM_STATE_AUTH_FAILED = 2;

        // 被踢（用户在其他地方登录了）
        int IM_STATE_KICK = 3;

        // 断开连接（没网啊，服务器异常啊）
        int IM_STATE_NET_UNAVAILABLE = 4;

    }

    interface MsgType {

        // 未知
        int UNKNOW = 0;
        // 地址信息
        int RAW = 1;
        // 正常聊天
        int TEXT = 2;
        // 图片
        int IMAGE = 3;
        // 语音
        int AUDIO = 4;
        // 视频
        int VIDEO = 5;

    }

    /**
     * With SYNC_START (0) and SYNC_END (1), this gives three distinct sync values, 0 to 2.
     */
    int SYNCT_IMEOUT = 2;

    int SYNC_END = 1;

    int SYNC_START = 0;

    // 心跳检测类别
    int CHECK_PONGPACKET = 0x02;

    // 发起探测请求
    int CHECK_AUTHPACKET = 0x03;

    // 心跳时间
    int CHECK_TRACE_REPORT_TIME = 0x04;

    // 当前的心跳状态
    int SEND_PINGPACKET = 0x01;

    /**
     * 0x05 and 0x06 continue after 0x01–0x04, so all six packet codes in this file are distinct.
     */
    int SEND_PROBE_PACKET = 0x05;

    int CHECK_PROBE_PACKET = 0x06;

    int NO_DB = 0;
    int DB_SYNC = 1;
    int DB_ASYNC = 2;

    /**
     * Unlike most keys here, its value has no key_ prefix; the literal "uid" is what gets matched,
     * and KEY_SOURCE below is likewise unprefixed.
     */
    String KEY_TO_USER = "uid";
    String KEY_TO_USER_JSON = "key_to_user_json";
    String KEY_GAME_CHANNEL = "key_game_channel";
    String KEY_DOWNLOAD = "key_download";

    String KEY_LAST_SCENE_TIME = "key_last_scene_time_";
    String KEY_LAST_SCENE_COUNT = "key_last_scene_count";
    String KEY_LAST_FRIEND_CLICK = "key_last_friend_click";
    String KEY_LAST_NOTIFY_CLICK = "key_last_notify_click";
    String KEY_LAST_FARM_NOTIFY_CLICK = "key_last_farm_notify_click";

    /**
     * The names say DELECT or DELETE, but the values end in _time; code that matches keys sees
     * only the values.
     */
    String KEY_LAST_FRIEND_DELECT = "key_last_friend_time";
    String KEY_LAST_NOTIFY_DELECT = "key_last_delect_time";
    String KEY_LAST_FARM_NOTIFY_DELETE = "key_last_farm_notify_time";

    String KEY_INVITEID = "key_inviteid";

    String KEY_GAME_MESSAGE = "key_game_message";
    String KEY_GAME_RESULT = "key_game_result";
    String KEY_NEED_SEND_RESULT = "key_need_send_result";
    String KEY_GAME_ID = "key_game_id";
    String KEY_LOVE_BELL = "key_love_bell";

    String KEY_OFFICIAL = "key_official";
    String KEY_TIMESTAMP = "key_timestamp";
    String KEY_SOURCE = "source";


    /**
     * These use 1 and 2, while ShareType above uses 0 and 1, so value 1 means different things in
     * the two sets and they must not be mixed.
     */
    int SHARE_TYPE_WECHAT = 1;
    int SHARE_TYPE_WECHAT_FRIEND = 2;
}
