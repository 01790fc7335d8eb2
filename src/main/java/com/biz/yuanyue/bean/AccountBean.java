/*
 * Plain holder of account fields: an id, a type code and three strings.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class AccountBean extends BaseBean{
    public int t_id;
    public int t_type;
    public String t_real_name;
    public String t_account_number;
    public String qrCode;
}
