/*
 * Carries one page of friends to share with: the user list, a total count, whether more pages
 * exist and a refresh flag, each read and written only through its getter and setter.
 */
package com.biz.roomlogic.share;

import java.util.List;

public class ShareFriendList {
    /**
     * Boxed, so it is null until set, unlike hasMore and refresh, which default to false.
     */
    private Integer totalDataCount;
    private List<ShareUserBean> data;
    private boolean hasMore;

    public Integer getTotalDataCount() {
        return totalDataCount;
    }

    public void setTotalDataCount(Integer totalDataCount) {
        this.totalDataCount = totalDataCount;
    }

    public List<ShareUserBean> getData() {
        return data;
    }

    public void setData(List<ShareUserBean> data) {
        this.data = data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
