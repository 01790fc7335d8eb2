/*
 * One label's id and name, plus a selected flag.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class LabelBean extends BaseBean {
    public int t_id;
    public String t_label_name;
    public boolean selected;
}
