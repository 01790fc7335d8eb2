/*
 * Plain holder of a name, an avatar string and two int values.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ActorEarnDetailBean extends BaseBean {
    public String t_nickName;
    public String t_handImg;
    public int toDay;
    public int t_devote_value;
}
