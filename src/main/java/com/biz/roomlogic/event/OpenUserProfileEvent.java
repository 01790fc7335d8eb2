/*
 * Carries one UserBean; setUserBean stores the reference as given and returns this for chaining
 * after construction.
 */
package com.biz.roomlogic.event;

import com.biz.roomlogic.entity.UserBean;

public class OpenUserProfileEvent
{
    private UserBean userBean;

    public UserBean getUserBean()
    {
        return userBean;
    }

    public OpenUserProfileEvent setUserBean(UserBean userBean)
    {
        this.userBean = userBean;
        return this;
    }
}
