/*
 * Plain ad entry; its int type code decides how t_ad_table_target is read, as the field notes
 * describe.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.BaseBean;

public class AdBean extends BaseBean {
    public String t_ad_table_name;
    public int t_ad_table_type;//1、url 2、房间号 3、单聊
    public String t_ad_table_url;
    public String t_ad_table_content;
    public String t_ad_table_target;//跳转内容，type为2是为房间号，3是为ImId，其他为Null
}
