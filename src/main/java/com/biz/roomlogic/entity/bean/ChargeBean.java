/*
 * Public int fields for a user id and six gold amounts, each zero by default; Serializable through
 * BaseBean.
 */
package com.biz.roomlogic.entity.bean;

public class ChargeBean extends BaseBean {

    public int t_user_id;
    public int t_qq_gold;
    public int t_weixin_gold;
    public int t_phone_gold;
    public int t_video_gold;
    public int t_voice_gold;
    public int t_text_gold;
}
