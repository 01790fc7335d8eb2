/*
 * Holds one followed user's profile; t_state starts at -1, the normal value in its note, instead
 * of Java's default 0.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class FocusBean extends BaseBean {
    public String t_handImg;
    public String t_nickName;
    public int t_id;
    public String t_autograph;
    public int t_role;
    public int t_sex;
    public int t_age;
    public String t_cover_img;
    public String t_city;
    public int isFollow;
    public int isCoverFollow;
    public int avgScore;
    public int t_state = -1;//正常：-1,封面：0
}
