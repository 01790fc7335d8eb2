/*
 * Plain holder of an int type, a nickname and content.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BigRoomTextBean extends BaseBean{
    public int type;
    public String nickName;
    public String content;
}
