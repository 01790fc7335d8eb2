/*
 * Plain holder of an id, an avatar and an int total.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class BigRoomUserBean extends BaseBean {
    public int t_id;
    public String t_handImg;
    public int total;
}
