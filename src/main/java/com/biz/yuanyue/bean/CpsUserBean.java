/*
 * Holds one user row with two BigDecimal money values and an int ratio.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.math.BigDecimal;

public class CpsUserBean extends BaseBean {
    public String t_handImg;
    public String t_nickName;
    public BigDecimal t_devote_value;
    public BigDecimal recharge_money;
    public int t_ratio;
}
