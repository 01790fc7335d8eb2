/*
 * Plain pair of an int project type and a ratio stored as a String.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CharSetBean extends BaseBean{
    public int t_project_type;
    public String t_extract_ratio;
}
