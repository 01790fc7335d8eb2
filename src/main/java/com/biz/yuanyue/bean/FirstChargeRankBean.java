/*
 * Plain holder of a name, an avatar, a summed value and a user count.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class FirstChargeRankBean extends BaseBean {
    public String t_nickName;
    public String t_handImg;
    public int valueSum;
    public int userCount;
}
