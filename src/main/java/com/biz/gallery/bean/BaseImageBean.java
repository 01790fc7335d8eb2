package com.biz.gallery.bean;

import java.io.Serializable;

/**
 * @Description: 图片基本数据
 */
public class BaseImageBean implements Serializable {
}
