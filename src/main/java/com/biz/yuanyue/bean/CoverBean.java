/*
 * Plain pair of a nickname and a cover image.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class CoverBean extends BaseBean {
    public String t_nickName;
    public String t_cover_img;
}
