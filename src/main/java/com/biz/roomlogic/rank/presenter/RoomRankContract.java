/*
 * Defines the room gift-rank screen's contract: a Model returning Single results for the rank list
 * and its update times, a View that receives them, and a Presenter tied to both through
 * BasePresenter.
 */
package com.biz.roomlogic.rank.presenter;

import com.biz.widget.mvp.BaseModel;
import com.biz.widget.mvp.BasePresenter;
import com.biz.widget.mvp.BaseView;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface RoomRankContract {

    interface Model extends BaseModel {
        Single<RoomRankData> queryGiftRank(Map<String, String> params);

        Single<RoomRankInfoData> queryGiftRankInfo();
    }

    interface View extends BaseView {
        void refreshView(RoomRankData roomRankData, List<RoomRankOtherData> top3);

        void getUpdateTimeStamp(RoomRankInfoData roomRankInfoData);
    }

    /**
     * RoomRankModel here is a type parameter bounded by Model, not the concrete class of that
     * name.
     */
    abstract class Presenter<RoomRankModel extends Model> extends BasePresenter<RoomRankModel, View> {
        public abstract void queryGiftRank(Map<String, String> params);

        public abstract void queryGiftRankInfo();
    }
}
