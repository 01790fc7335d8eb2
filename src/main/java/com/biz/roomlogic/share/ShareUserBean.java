package com.biz.roomlogic.share;

import com.biz.accountapi.bean.UserBean;

/**
 * A friend row of the room-share picker: the user (userId, photo, nickName, country, gender from
 * UserBean) plus the picker's own state. uiType 1 is a section title row showing uiTitle.
 */
public class ShareUserBean extends UserBean {
    private boolean isSelect;
    private boolean isCanSelect = true;
    private int uiType;
    private String uiTitle;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        isCanSelect = canSelect;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getUiTitle() {
        return uiTitle;
    }

    public void setUiTitle(String uiTitle) {
        this.uiTitle = uiTitle;
    }
}
