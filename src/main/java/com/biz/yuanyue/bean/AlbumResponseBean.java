/*
 * Generic page of album data: a page count, image and video totals, and a data list of
 * caller-chosen type T.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

public class AlbumResponseBean<T> extends BaseBean {
    public int pageCount;
    public int imgTotal;
    public int videoTotal;
    public List<T> data;
}
