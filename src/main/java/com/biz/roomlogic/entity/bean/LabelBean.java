/*
 * Serializable label with an id, a name and a selected flag that starts false.
 */
package com.biz.roomlogic.entity.bean;

public class LabelBean extends BaseBean {

    public int t_id;
    public String t_label_name;
    public boolean selected;
}
