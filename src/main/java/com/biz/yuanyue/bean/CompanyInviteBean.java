/*
 * Plain holder of an id and two name strings.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CompanyInviteBean extends BaseBean {
    public int t_id;
    public String t_guild_name;
    public String t_admin_name;
}
