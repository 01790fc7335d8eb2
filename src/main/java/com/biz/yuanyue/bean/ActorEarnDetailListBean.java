/*
 * Plain holder of a time string with an int total.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ActorEarnDetailListBean extends BaseBean {
    public String t_change_time;
    public int totalGold;
}
