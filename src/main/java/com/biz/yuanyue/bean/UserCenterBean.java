/*
 * Four int toggles; a new instance has each at 0, which reads as off.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/** The user's switches; 1 = on. */
public class UserCenterBean extends BaseBean {
    public int t_is_not_disturb;
    public int t_text_switch;
    public int t_float_switch;
    public int t_rank_switch;
}
