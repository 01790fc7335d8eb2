/*
 * An empty marker event with no fields; receiving an instance of this type is the whole signal.
 */
package com.biz.chatapi.event;

public class FriendUpdateEvent {

}
