/*
 * Holds one image entry; gold and type start at 0, so a new entry counts as a network image.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class ActiveLocalBean extends BaseBean {
    public String localPath;
    public String imageUrl;
    public int gold = 0;
    public int type = 0;//0、网络图片  1、本地图片
}
