/*
 * Plain pair of bank strings.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BankBean extends BaseBean{
    public String bankName;
    public String backKey;
}
