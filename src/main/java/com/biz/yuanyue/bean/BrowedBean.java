/*
 * Holds one browse-list entry with two separate int follow flags, isFollow and isCoverFollow.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BrowedBean extends BaseBean {
    public int t_id;
    public String t_handImg;
    public int t_role;
    public int t_sex;
    public String t_nickName;
    public int t_age;
    public long t_create_time;
    public int t_browse_user;
    public int isFollow;
    public int isCoverFollow;
}
