/*
 * Holds one block-list entry; unlike similar holders, t_sex here is a String and t_create_time is
 * an int.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BlackBean extends BaseBean {
    public int t_id;
    public String t_handImg;
    public int t_role;
    public String t_sex;
    public int t_create_time;
    public int t_cover_user_id;
    public String t_nickName;
    public int t_age;
}
