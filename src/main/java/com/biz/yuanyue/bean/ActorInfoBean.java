package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

/**
 * Another user's profile (GET_ACTOR_INFO's m_object): covers, labels, call charge and live room.
 */
public class ActorInfoBean<A, B, C, D> extends BaseBean {
    public int t_id;
    public String t_nickName;
    public int t_sex;
    public int t_age;
    public String t_handImg;
    /** 1 when the asking user follows this one. */
    public int isFollow;
    public List<A> covers;
    public List<B> labels;
    public C charge;
    public D room;
}
