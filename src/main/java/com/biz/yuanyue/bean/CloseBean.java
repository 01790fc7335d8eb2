/*
 * Plain holder of a user id, name, avatar, grade and total gold.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CloseBean extends BaseBean {
    public int t_id;
    public String t_handImg;
    public String t_nickName;
    public int grade;
    public int totalGold;
}
