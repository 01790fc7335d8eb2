/*
 * Holds the ARouter path strings shared by RoomRouter and the routed pages and providers. A route
 * only resolves when both sides use the same constant.
 */
package com.biz.roomapi.path

interface RoomPath {

  companion object{

    const val ROOM_INFO = "/room/info"
    const val ROOM_NEWINFO = "/room/newinfo"
    const val ROOM_ENDINFO = "/room/endinfo"
    const val ROOM_WEB = "/room/webview"
    const val PAGE_FOLLOW_USER = "/main/followUser"

    const val LIST_ROOM = "/room/list"
    const val GOTO_ROOM = "/room/goto"

    const val SERVICE_ROOM = "/room/service"
    const val MANAGER_LIST = "/room/managerlist"

    const val GOTO_PROTECTRANK = "/main/rankProtect"
    const val GOTO_REPORT ="/main/ReportActivity"

    const val SERVICE_GIFTDIALOG = "/main/giftdialog"

    /**
     * Unlike the paths above, these two have no leading slash, and RoomRouter never passes them to
     * build().
     */
    const val HOST_GOTO_ROOM = "room"
    const val HOST_GOTO_WEB = "webview"


    const val FRAGMENT_SELECTIMAGE = "/room/selectimg"

  }
}
