package com.biz.roomlogic.entity.bean;

/**
 * An actor's profile as the main app returns it (LoginRouter.getActorInfo). The four type
 * arguments type its cover, label, charge and room parts, which no room screen reads.
 */
public class ActorInfoBean<T, L, C, I> extends BaseBean {
    public String t_nickName;
    /**
     * 1 is male.
     */
    public int t_sex;
    public int t_age;
    public String t_handImg;
    /**
     * 1 followed, 0 not.
     */
    public int isFollow;
}
