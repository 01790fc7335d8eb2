/*
 * Plain holder of a user reference, a label name and its evaluation count.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CommentBean extends BaseBean {
    public int t_user_id;
    public String t_user_nick;
    public String t_user_hand;
    public String t_label_name;
    public int evaluationCount;
}
