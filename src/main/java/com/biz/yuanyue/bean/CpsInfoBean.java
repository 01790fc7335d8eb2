/*
 * Holds summary figures; the money totals are BigDecimal, which keeps decimal values exact, while
 * the user count stays an int.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.math.BigDecimal;

public class CpsInfoBean extends BaseBean {
    public BigDecimal totalMoney;
    public int totalUser;
    public BigDecimal setMoney;
    public String t_real_name;
    public int t_is_vip;
    public String realPhone;
    public String t_handImg;
    public String t_nickName;
    public int t_sex;
}
