package com.biz.chatapi.event

/**
 * @Description 服务器直发
 */
class GameInviteEvent {

    /**
     * 包括私聊和房间
     */
    var data:String?  =null
}
