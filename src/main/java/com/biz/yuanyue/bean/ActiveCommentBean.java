/*
 * Plain holder for one comment with author fields, text, creation time and two extra int codes.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ActiveCommentBean extends BaseBean {
    public int t_id;
    public String t_nickName;
    public String t_handImg;
    public int t_sex;
    public String t_comment;
    public long t_create_time;
    public int comId;
    public int comType;
}
