/*
 * Generic holder for a host's page data; T is the element type of labels and M the type of
 * bigRoomData, both chosen by the caller.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

/**
 * 主播主页数据
 */
public class ActorPlayBean<T,M> extends BaseBean {
    public String t_addres_url;
    /**
     * Starts at 3 rather than Java's default 0, so an unset value reads as the idle or busy state.
     */
    public int t_onLine = 3;//1、播放；2、直播 3.空闲忙碌
    public String t_handImg;
    public String t_nickName;
    public int t_see_count;
    public int t_age;
    public String t_city;
    public int t_score;
    public int laudtotal;
    public int isFollow;
    public int isLaud;
    public int isSee;
    public String t_weixin;
    public int t_weixin_gold;
    public String t_title;
    public int videoGold;
    public String t_video_img;
    public List<T> labels;
    public M bigRoomData;
}
