package com.biz.yuanyue.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.biz.chatapi.ChatRouter;
import com.biz.netlib.RetrofitFactory;
import com.biz.payclient.PayClient;
import com.biz.yuanyue.activity.ScrollLoginActivity;
import com.biz.yuanyue.bean.ChatUserInfo;
import com.biz.yuanyue.helper.SharedPreferenceHelper;
import com.biz.yuanyue.kit.AppKit;
import com.biz.yuanyue.util.ToastUtil;

/**
 * The session: the logged-in user (null when logged out; the Application restores the saved one
 * at start), the inviter's share id, and the forced exit back to the login screen.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private volatile ChatUserInfo userInfo;
    private String shareId = "";
    private boolean isMainPageShareQun;

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public ChatUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Keeps the logged-in user, who then logs in to the IM (its signature is t_token) and pays
     * and calls the server as themselves.
     */
    public void setUserInfo(ChatUserInfo userInfo) {
        this.userInfo = userInfo;
        if (userInfo != null) {
            ChatRouter.login(String.valueOf(userInfo.t_id), userInfo.t_token, null);
            PayClient.getInstance().setUid(String.valueOf(userInfo.t_id));
        }
        // every API call carries the logged-in user (calls such as the balance and gift sending name no user)
        if (RetrofitFactory.getConfig() != null) {
            RetrofitFactory.getConfig().setCommonParams(userInfo == null ? new String[0] : new String[]{"uid", String.valueOf(userInfo.t_id)});
        }
    }

    /** The id of the user whose invitation brought this one, or "". */
    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId == null ? "" : shareId;
    }

    public boolean isMainPageShareQun() {
        return isMainPageShareQun;
    }

    public void setIsMainPageShareQun(boolean isMainPageShareQun) {
        this.isMainPageShareQun = isMainPageShareQun;
    }

    /**
     * Forced logout (e.g. the account signed in elsewhere): shows message when asked, leaves the
     * IM, forgets the saved session and opens the login screen over everything.
     */
    public void exit(String message, boolean showMessage) {
        Context context = AppKit.getContext();
        if (showMessage && !TextUtils.isEmpty(message)) {
            ToastUtil.showToast(message);
        }
        if (userInfo != null) {
            ChatRouter.logout();
        }
        setUserInfo(null);
        SharedPreferenceHelper.clearAccountInfo(context);
        Intent intent = new Intent(context, ScrollLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
