/*
 * Event carrying whether the head-wear should be shown; it defaults to false.
 */
package com.biz.chatapi.event

/**
 * @Description 头戴
 */
class ShowHeadWearEvent {
    var showHead: Boolean = false
}
