/*
 * Holds one charge option; t_money is a float, and isSelected starts false.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ChargeListBean extends BaseBean {
    public float t_money;
    public int t_gold;
    public int t_id;
    public int t_give_gold;
    public String t_describe;
    public int t_vip_send_gold;//是否是VIP第一次单笔充值额外赠送
    public boolean isSelected = false;
}
