/*
 * Holds a single int amount.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BalanceBean extends BaseBean{
    public int amount;
}
