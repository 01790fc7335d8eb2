/*
 * Plain holder of public int and String fields for one balance record, with no methods.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class AccountBalanceBean extends BaseBean{
    public int profitAndPay;
    public String detail;
    public String t_handImg;
    public String tTime;
    public int t_change_category;
    public int t_value;
}
