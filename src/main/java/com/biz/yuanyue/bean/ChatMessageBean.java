/*
 * Holds one chat message; type defaults to 0, which means text, and isSelf defaults to false.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ChatMessageBean extends BaseBean{
    public String custemJson;
    public int type = 0;//0，文本
    public String textContent;
    public long time;
    public boolean isSelf;//是否是自己发送消息
}
