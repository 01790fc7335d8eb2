package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * The logged-in user, as the login call answers it (m_object) and the session keeps it.
 */
public class ChatUserInfo extends BaseBean {
    public int t_id;
    /** The IM signature (V2TIM userSig) of the user's IM account. */
    public String t_token;
    /** 1 male, 0 female; 2 means the user has not chosen yet. */
    public int t_sex;
    public String headUrl;
    public String t_nickName;
    public String phone;
    public int t_is_vip;

    public boolean isVip() {
        return t_is_vip == 1;
    }
}
