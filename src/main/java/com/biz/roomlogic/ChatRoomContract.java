/*
 * Defines the share-URL MVP contract: the model fetches a share URL from request parameters, the
 * presenter runs that request for a given share type, and the view receives the result through
 * share.
 */
package com.biz.roomlogic;

import com.biz.netlib.bean.ApiResponseEntity;
import com.biz.roomlogic.entity.ShareUrlEntity;
import com.biz.widget.mvp.BaseModel;
import com.biz.widget.mvp.BasePresenter;
import com.biz.widget.mvp.BaseView;

import io.reactivex.Flowable;

import java.util.Map;

public interface ChatRoomContract {

    interface Model extends BaseModel{
        Flowable<ApiResponseEntity<ShareUrlEntity>> getShareUrl(Map<String,String> params);
    }

    interface View extends BaseView {
        void share(int type,ShareUrlEntity entity);
    }

    abstract class Presenter<RoomModel extends BaseModel> extends BasePresenter<RoomModel, View> {
        abstract void getShareUrl(Map<String,String> params, int type);
    }
}
