/*
 * Describes one room background: its id, image URIs and selection flag.
 */
package com.biz.roomlogic.roombg.bean

class RoomBggBean {

    var backgroundUri: String? = null

    var id = 0


    var sketchUri: String? = null

    var select = false //是否选中了的

}
