/*
 * Data holder for one file of a post, plus judgePrivate, which decides from gold, consumption and
 * the current user whether the file stays locked.
 */
package com.biz.yuanyue.bean;

import com.biz.yuanyue.base.AppManager;
import com.biz.yuanyue.base.BaseBean;

public class ActiveFileBean extends BaseBean {
    public int t_id;
    public int t_gold;
    public String t_file_url;
    public int t_file_type;
    public String t_cover_img_url;
    public String t_video_time;
    public int isConsume;
    public int t_is_private;//是否私密 0、开放 1、私密

    /**
     * Returns true only when all four hold: t_gold above 0, isConsume equal to 0, the AppManager
     * user is not VIP, and userId differs from that user's t_id. For example, t_gold 10 and
     * isConsume 0 seen by a non-VIP other user gives true.
     */
    public boolean judgePrivate(int userId){
        return t_gold > 0 && isConsume == 0 && !AppManager.getInstance().getUserInfo().isVip() && AppManager.getInstance().getUserInfo().t_id != userId;
    }
}
