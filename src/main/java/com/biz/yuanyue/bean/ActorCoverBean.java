/*
 * Plain holder pairing a cover image string with an id.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ActorCoverBean extends BaseBean {
    public String t_cover_img;
    public int t_id;
}
