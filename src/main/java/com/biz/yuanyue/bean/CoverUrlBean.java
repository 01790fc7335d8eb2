/*
 * Holds one cover image; t_first starts at 1, the selected value in its note.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CoverUrlBean extends BaseBean {
    public int t_id;
    public String t_img_url;
    public int t_first = 1;//1(表示选中，用于排序)、0、表示没有选中
}
