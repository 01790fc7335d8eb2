/*
 * Sends the follow call with the user ids and type 1 or 0, sealed as JSON into one "param" field
 * by ParamUtil. It answers through the abstract onSuccess, which each caller implements.
 */
package com.biz.yuanyue.net;

import com.biz.yuanyue.base.AppManager;
import com.biz.yuanyue.base.BaseResponse;
import com.biz.yuanyue.constant.ChatApi;
import com.biz.yuanyue.util.ParamUtil;
import com.biz.yuanyue.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows or unfollows a user for the logged-in one; onSuccess gets the answer once the server
 * took it (status 1), else its message is shown.
 */
public abstract class FocusRequester {

    public abstract void onSuccess(BaseResponse<?> response, boolean focus);

    public void focus(int actorId, boolean focus) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppManager.getInstance().getUserInfo().t_id);
        params.put("coverFollowUserId", actorId);
        params.put("type", focus ? 1 : 0);
        OkHttpUtils.post().url(ChatApi.FOLLOW()).addParams("param", ParamUtil.getParam(params))
                .build().execute(new AjaxCallback<BaseResponse<?>>() {
                    @Override
                    public void onResponse(BaseResponse<?> response, int id) {
                        // Only status 1 counts, and focus is passed back so the caller knows
                        // whether it followed or unfollowed. A failure without a message, or no
                        // parsed answer, passes silently.
                        if (response != null && response.m_istatus == 1) {
                            onSuccess(response, focus);
                        } else if (response != null && response.m_strMessage != null) {
                            ToastUtil.showToast(response.m_strMessage);
                        }
                    }
                });
    }
}
