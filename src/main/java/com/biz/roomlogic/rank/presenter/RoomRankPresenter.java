/*
 * Runs the two rank requests through the Model and hands results to the View. For the rank list it
 * splits off up to the first three users before calling refreshView, so the View receives them
 * apart from the rest; the update-time info passes through unchanged.
 */
package com.biz.roomlogic.rank.presenter;

import com.biz.widget.mvp.BaseSubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RoomRankPresenter extends RoomRankContract.Presenter<RoomRankModel> {

    @Override
    public void queryGiftRank(Map<String, String> params) {
        subscribe(mModel.queryGiftRank(params), new BaseSubscriber<RoomRankData>(mView, true) {
            @Override
            protected void onSuccess(RoomRankData roomRankData) {
                // With a null view the result is dropped and the response list is left untouched.
                if (mView != null) {
                    List<RoomRankOtherData> top3 = new ArrayList<RoomRankOtherData>();
                    if (roomRankData.getUserList() != null) {
                        // Takes entries from the front and removes each from the response's own
                        // list, stopping at three or at the end: five entries leave top3 with
                        // entries 0–2 and userList with 3–4; two entries empty userList; a null
                        // list gives an empty top3.
                        for (Iterator<RoomRankOtherData> it = roomRankData.getUserList().iterator(); it.hasNext() && top3.size() < 3; ) {
                            RoomRankOtherData roomRankOtherData = it.next();
                            top3.add(roomRankOtherData);
                            it.remove();
                        }
                    }

                    mView.refreshView(roomRankData, top3);
                }
            }

            @Override
            protected void onFailToast(int errorCode, int retCode, String toastMsg) {
                // Only delegates to BaseSubscriber's default failure handling.
                super.onFailToast(errorCode, retCode, toastMsg);
            }
        });
    }

    @Override
    public void queryGiftRankInfo() {
        subscribe(mModel.queryGiftRankInfo(), new BaseSubscriber<RoomRankInfoData>(mView, false) {
            @Override
            protected void onSuccess(RoomRankInfoData roomRankData) {
                if (mView != null) {
                   mView.getUpdateTimeStamp(roomRankData);
                }
            }

            @Override
            protected void onFailToast(int errorCode, int retCode, String toastMsg) {
                super.onFailToast(errorCode, retCode, toastMsg);
            }
        });
    }
}
