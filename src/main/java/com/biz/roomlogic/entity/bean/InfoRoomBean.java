/*
 * Serializable bean with two long ids and an int t_is_debut, all zero by default.
 */
package com.biz.roomlogic.entity.bean;

public class InfoRoomBean extends BaseBean {

    public long t_room_id;
    public long t_chat_room_id;
    public int t_is_debut;
}
