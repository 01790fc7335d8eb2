/*
 * Plain holder of a user's profile fields, a follow flag, goldLevel and a balance kept as a
 * String; it has no logic.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class AudioUserBean extends BaseBean{
    public String t_city;
    public String nickName;
    public String handImg;
    public String t_addres_url;
    public String t_video_img;
    public int t_age;
    public int t_role;
    public int t_sex;
    public int goldLevel;//主播等级：决定语音包房的分成
    public int isFollow;
    public String balance;
    public String t_cover_img;
    public String t_autograph;
}
