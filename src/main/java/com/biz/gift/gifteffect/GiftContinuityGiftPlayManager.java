/*
 * Splits incoming gift animations by animType into three ContinuityGiftLevelHandler groups and
 * passes every lifecycle call to all three. The normal group has two lanes and the advance and
 * video groups have one each. Every lane shares one GiftPlayWholeView and differs only by its top
 * margin. Listeners and the status bar height are copied to all groups.
 */
package com.biz.gift.gifteffect;

import android.view.ViewStub;

import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;

public class GiftContinuityGiftPlayManager {

    private ContinuityGiftLevelHandler normalGiftHandler;
    private ContinuityGiftLevelHandler advanceGiftHandler;
    private ContinuityGiftLevelHandler videoGiftHandler;

    private GiftPlayWholeView giftPlayWholeView;

    /**
     * The stub's layout root must be a GiftPlayWholeView or the cast throws; a ViewStub can be
     * inflated only once, so this constructor cannot be used twice with the same stub.
     */
    public GiftContinuityGiftPlayManager(ViewStub giftShowStub, int marginTop) {
        giftPlayWholeView = (GiftPlayWholeView) giftShowStub.inflate();
        init(giftPlayWholeView, marginTop);
    }

    public GiftContinuityGiftPlayManager(GiftPlayWholeView giftPlayWholeView, int marginTop) {
        this.giftPlayWholeView = giftPlayWholeView;
        init(giftPlayWholeView, marginTop);
    }

    /**
     * Margins are offsets from marginTop; with marginTop 100 the normal lanes get 240 and 170, the
     * advance lane 310 and the video lane 100.
     */
    private void init(GiftPlayWholeView giftPlayWholeView, int marginTop){
        // 普通动画
        normalGiftHandler = new ContinuityGiftLevelHandler();
        normalGiftHandler.addPassagewayHandler(new ContinuityGiftPassagewayHandler(giftPlayWholeView, marginTop + 140));
        normalGiftHandler.addPassagewayHandler(new ContinuityGiftPassagewayHandler(giftPlayWholeView, marginTop + 70));

        // 高级动画
        advanceGiftHandler = new ContinuityGiftLevelHandler();
        advanceGiftHandler.addPassagewayHandler(new ContinuityGiftPassagewayHandler(giftPlayWholeView, marginTop + 210));

        //视频动画
        videoGiftHandler = new ContinuityGiftLevelHandler();
        videoGiftHandler.addPassagewayHandler(new ContinuityGiftPassagewayHandler(giftPlayWholeView, marginTop));
    }

    public void setStatusBarHeight(int statusBarHeight){
        normalGiftHandler.setStatusBarHeight(statusBarHeight);
        advanceGiftHandler.setStatusBarHeight(statusBarHeight);
        videoGiftHandler.setStatusBarHeight(statusBarHeight);
    }

    /**
     * Types 0 and 1 go to the normal group, 2 and 3 to advance, 4 and 5 to video; any other type
     * is dropped with no callback.
     */
    public void addGiftAnim(ContinuityGiftPlayBean fullScreenGiftData) {
        int animType = fullScreenGiftData.getAnimType();
        switch (animType){
            case 0:
            case 1:
                normalGiftHandler.addGiftAnim(fullScreenGiftData);
                break;
            case 2:
            case 3:
                advanceGiftHandler.addGiftAnim(fullScreenGiftData);
                break;
            case 4:
            case 5:
                videoGiftHandler.addGiftAnim(fullScreenGiftData);
                break;
            default:
                break;

        }
    }

    public void setGiftPlayerStateListener(ContinuityGiftPassagewayHandler.ContinuityGiftAnimStateListener giftPlayerStateListener) {
        if(normalGiftHandler != null) {
            normalGiftHandler.setGiftPlayerStateListener(giftPlayerStateListener);
        }
        if(advanceGiftHandler != null) {
            advanceGiftHandler.setGiftPlayerStateListener(giftPlayerStateListener);
        }
        if(videoGiftHandler != null) {
            videoGiftHandler.setGiftPlayerStateListener(giftPlayerStateListener);
        }
    }


    public void onDestroy() {
        normalGiftHandler.destroy();
        advanceGiftHandler.destroy();
        videoGiftHandler.destroy();
    }

    /**
     * Handlers are destroyed first, and their views are then hidden with GONE.
     */
    public void hideAndDestroy() {
        onDestroy();
        normalGiftHandler.hideAnim();
        advanceGiftHandler.hideAnim();
        videoGiftHandler.hideAnim();
    }


    public void setViewStatusListener(ContinuityGiftPassagewayHandler.ViewStatusListener viewStatusListener) {
        normalGiftHandler.setViewStatusListener(viewStatusListener);
        advanceGiftHandler.setViewStatusListener(viewStatusListener);
        videoGiftHandler.setViewStatusListener(viewStatusListener);
    }

    /**
     * Queues are emptied before the views stop.
     */
    public void stopAnimAndResetData() {
        resetData();
        stopAnim();
    }

    public void stopAnim() {
        normalGiftHandler.stopAnim();
        advanceGiftHandler.stopAnim();
        videoGiftHandler.stopAnim();
    }


    public void resetData() {
        normalGiftHandler.resetData();
        advanceGiftHandler.resetData();
        videoGiftHandler.resetData();
    }

    public void pauseAnim() {
        normalGiftHandler.pauseAnim();
        advanceGiftHandler.pauseAnim();
        videoGiftHandler.pauseAnim();

    }

    /**
     * Resuming makes each lane look for its next set.
     */
    public void continueAnim() {
        normalGiftHandler.resumeAnim();
        advanceGiftHandler.resumeAnim();
        videoGiftHandler.resumeAnim();
    }

    public GiftPlayWholeView getGiftPlayWholeView() {
        return giftPlayWholeView;
    }
}
