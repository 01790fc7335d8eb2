package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * Plain pair of an int gold value and a change category.
 */
public class BeautyDetailBean extends BaseBean {
    public int gold;
    public int t_change_category;
}
