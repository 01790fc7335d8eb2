/*
 * Generic holder of one shareUrl and a list whose element type T the caller chooses.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

public class ErWeiBean<T> extends BaseBean {
    public String shareUrl;
    public List<T> backgroundPath;
}
