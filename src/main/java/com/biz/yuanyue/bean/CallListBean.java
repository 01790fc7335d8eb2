/*
 * Holds one call record; here t_create_time and callType are Strings and t_call_time is an int.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CallListBean extends BaseBean {
    public int t_id;
    public String t_handImg;
    public int t_role;
    public String t_nickName;
    public String t_create_time;
    public int t_call_time;
    public String callType;
}
