package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

/**
 * Plain holder of an image URL and a link URL.
 */
public class BannerBean extends BaseBean {
    public String t_img_url;
    public String t_link_url;
}
