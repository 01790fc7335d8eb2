/*
 * Lists ARouter route paths for login and profile pages, fragments and services, plus short goto
 * names; LoginRouter builds all of its navigation from these paths.
 */
package com.biz.accountapi;

public interface LoginPath {

    //login
    String PAGE_LOGIN = "/login/login";
    //profile
    String FRAGMENT_SELECTIMAGE = "/login/selectimage";
    String PAGE_PROFILE = "/login/profile";
    String PAGE_PROFILE_FRAGMENT = "/login/profile_fragment";
    String PAGE_OTHER_PROFILE = "/login/other_profile";
    String PAGE_BILL = "/profile/bill";
    String PAGE_IN_STORE = "/profile/in_store";
    String PAGE_SHOPPING_MAIL = "/login/shopping";
    String PAGE_SETTING = "/profile/setting";

    //profile service
    String PROFILE_SERVICE = "/service/profile";
    //account
    String ACCOUNT_SERVICE = "/service/account";

    /**
     * The goto names are bare words rather than routes, with no leading slash like the path
     * constants above.
     */
    String GOTO_PATH_BILL = "bill";
    String GOTO_PATH_SHOPPING = "shopping";
    String GOTO_PATH_PROFILE = "profile";
    String GOTO_PATH_CHARGE = "charge";

}
