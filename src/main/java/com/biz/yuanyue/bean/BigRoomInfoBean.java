package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

/**
 * Generic holder of room header data and counters; T is the element type of devoteList, left to
 * the caller.
 */
public class BigRoomInfoBean<T> extends BaseBean {
    public String t_handImg;
    public String t_nickName;
    public int isDebut;
    public int isFollow;
    public int viewer;
    public int followNumber;
    public String warning;
    public List<T> devoteList;
}
