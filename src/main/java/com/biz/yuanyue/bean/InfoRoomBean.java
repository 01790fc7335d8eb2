/*
 * A profile's live room: room and chat room ids, debut flag.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class InfoRoomBean extends BaseBean {
    public long t_room_id;
    public long t_chat_room_id;
    public int t_is_debut;
}
