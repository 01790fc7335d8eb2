package com.biz.gotohost

import android.os.Bundle
import com.biz.accountapi.LoginPath
import com.biz.accountapi.friend.FriendPath
import com.biz.chatapi.ChatPath
import com.biz.gotoannotation.GotoAction
import com.biz.gotoannotation.GotoHost
import com.biz.roomapi.path.RoomPath

/**
 * The hosts of goto:// links, which GotoApp loads by name (com.biz.gotohost.<Host>Host): each
 * opens its router path with the link's "k=v" parameters as String extras.
 */
abstract class PathHost(private val path: String) : GotoHost<Bundle> {
    override fun build(params: List<String>): GotoAction<Bundle> {
        val bundle = Bundle()
        params.filter { it.isNotEmpty() }.forEach { bundle.putString(it.substringBefore('='), it.substringAfter('=', "")) }
        return GotoAction(path, bundle)
    }
}

/** goto://room?room_id=..[&lastRoom=..&source=..]: enters the room. */
class RoomHost : PathHost(RoomPath.GOTO_ROOM)

/** goto://webview?web_url=..: the web page. */
class WebviewHost : PathHost(RoomPath.ROOM_WEB)

class ImChatHost : PathHost(ChatPath.CHAT_PAGE)

class SystemMessageHost : PathHost(ChatPath.CHAT_OFFICIAL)

class FriendRequestHost : PathHost(FriendPath.FRIEND_REQUEST)

class BillHost : PathHost(LoginPath.PAGE_BILL)

class ShoppingHost : PathHost(LoginPath.PAGE_SHOPPING_MAIL)

class ProfileHost : PathHost(LoginPath.PAGE_PROFILE)

class ChargeHost : PathHost(LoginPath.PAGE_IN_STORE)
