/*
 * Finds the target type from the subclass's generic superclass. Each use must therefore subclass
 * it directly with a concrete type argument, e.g. new AjaxCallback<BaseResponse<?>>() {}. Errors
 * are only logged here.
 */
package com.biz.yuanyue.net;

import com.biz.utils.module_log.LogUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the answer with Gson into the subclass's type argument (e.g. BaseResponse<ChatUserInfo>).
 */
public abstract class AjaxCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(response.body().string(), type);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        LogUtils.e("AjaxCallback", e.toString());
    }
}
