/*
 * Plain holder of one host's id, name, avatar and total gold.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CompanyBean extends BaseBean {
    public int t_anchor_id;
    public String t_nickName;
    public String t_handImg;
    public int totalGold;
}
