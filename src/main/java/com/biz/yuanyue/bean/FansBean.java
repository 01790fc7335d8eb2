/*
 * Holds one fans or follow list entry; t_is_vip defaults to 1, while every other int field stays 0
 * until it is set.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * 粉丝列表、关注列表
 */
public class FansBean extends BaseBean {
    public String t_handImg;
    public String t_nickName;
    public String t_autograph;
    public String t_vocation;
    public int t_id;
    public int t_role;
    public int t_sex;
    public int t_age;
    public int t_height;
    public int goldfiles;//动态数
    public int balance;
    public String t_create_time;
    public int t_is_vip = 1;
    public int grade;//粉丝等级
    public int t_onLine;//在线状态  1、播放；2、直播  3.空闲忙碌
}
