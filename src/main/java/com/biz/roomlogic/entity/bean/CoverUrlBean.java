/*
 * Serializable bean with an id, an image URL and t_first, which starts at 1, not 0.
 */
package com.biz.roomlogic.entity.bean;

public class CoverUrlBean extends BaseBean {

    public int t_id;
    public String t_img_url;
    public int t_first = 1;
}
