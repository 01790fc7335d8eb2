/*
 * Generic holder for one posted item, its author and counters; T is the element type of
 * dynamicFiles, chosen by the caller.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

import java.util.List;

public class ActiveBean<T> extends BaseBean {
    public int t_id;
    public String t_nickName;
    public int t_sex;
    public String t_handImg;
    public int t_age;
    public String t_address;
    public String t_content;
    public int praiseCount;
    public int commentCount;
    public int isFollow;
    public int isPraise;
    public long t_create_time;
    public List<T> dynamicFiles;
    public int dynamicId;
}
