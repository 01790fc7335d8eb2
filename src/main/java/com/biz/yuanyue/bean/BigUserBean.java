package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * The codes for t_role, t_sex and t_idcard are given beside each field. totalMoney is a double.
 */
public class BigUserBean extends BaseBean {
    public String t_nickName;//名字
    public int t_role;//身份 0.user, 1.actor, 2.admin, 3.agency, 4.server
    public int t_age;//年龄
    public int t_sex;//性别 1.男 2.女
    public String t_autograph;//个性签名
    public String t_city;//城市
    public String t_vocation;//职业
    public int t_idcard;//是否实名认证 0.否 1.是
    public String t_handImg;//头像
    public int followCount;
    public double totalMoney;
}
