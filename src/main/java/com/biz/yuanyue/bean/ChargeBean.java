/*
 * Holds one user's prices as separate int gold values, one per contact channel.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ChargeBean extends BaseBean{
    public int t_user_id;
    public int t_video_gold;
    public int t_voice_gold;
    public int t_text_gold;
    public int t_qq_gold;
    public int t_weixin_gold;
    public int t_phone_gold;
}
