package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in (see OkHttpUtils): runs the request on OkHttp's threads. onBefore comes at once;
 * the parsed answer (parseNetworkResponse, off the main thread) or the failure (a network error,
 * an HTTP status that is not 2xx, or a parse error) comes on the main thread, then onAfter.
 */
public class RequestCall {

    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public Request getRequest() {
        return request;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(Callback callback) {
        Callback cb = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        OkHttpUtils utils = OkHttpUtils.getInstance();
        cb.onBefore(request, id);
        Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(cb, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(cb, call, new IOException("request failed, response's code is: " + r.code()));
                        return;
                    }
                    Object parsed = cb.parseNetworkResponse(r, id);
                    utils.runOnMain(() -> {
                        cb.onResponse(parsed, id);
                        cb.onAfter(id);
                    });
                } catch (Exception e) {
                    fail(cb, call, e);
                }
            }
        });
    }

    private void fail(Callback<?> cb, Call call, Exception e) {
        OkHttpUtils.getInstance().runOnMain(() -> {
            cb.onError(call, e, id);
            cb.onAfter(id);
        });
    }
}
