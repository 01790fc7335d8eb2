/*
 * Plain public-field holder for a left and a right side, each with id, role and sex ints, plus
 * name and image strings and counters; it does not extend BaseBean, so it is not Serializable
 * through it.
 */
package com.biz.roomlogic.entity.bean;

public class ReceiveFloatingBean {
    public String t_cover_handImg;
    public String t_cover_nickName;
    public String t_gift_still_url;
    public String t_handImg;
    public String t_nickName;
    public int mid;
    public int recharge;
    public int sendType;
    public int t_left_id;
    public int t_left_role;
    public int t_left_sex;
    public int t_right_id;
    public int t_right_role;
    public int t_right_sex;
}
