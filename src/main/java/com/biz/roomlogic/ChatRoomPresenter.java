/*
 * Runs the share-URL request through the base subscribe helper and forwards the response data,
 * together with the share type captured from the call, to the view's share method. Errors go to
 * the base subscriber first and then to RetrofitFactory.handleError.
 */
package com.biz.roomlogic;

import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.roomlogic.entity.ShareUrlEntity;
import com.biz.widget.mvp.BaseSubscriber;

import java.util.Map;

public class ChatRoomPresenter extends ChatRoomContract.Presenter<ChatRoomModel> {

    @Override
    void getShareUrl(Map<String, String> params, int type) {
        subscribe(mModel.getShareUrl(params), new BaseSubscriber<ApiResponseEntity<ShareUrlEntity>>(mView, true) {
            @Override
            protected void onSuccess(ApiResponseEntity<ShareUrlEntity> result) {
                mView.share(type, result.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RetrofitFactory.handleError(e, true);
            }
        });
    }

}
