/*
 * Runs one animation lane: it queues combo gift sets, plays them one bean at a time in a lazily
 * created AdvanceContinuityGiftView and picks what plays next. It keeps two queues, one for gifts
 * whose sender passes isSelf and one for everyone else, plus the bean now on screen. startPlayAnim
 * and checkNextGiftList start a set through playNewGiftList, which either plays at once or first
 * downloads the gift drawable with DownloadGiftDrawableTask. tryContinuousPlay lets an incoming
 * matching gift refresh the running combo or join a queue. The view reports back through
 * continuityGiftAnimStateListener, which advances the lane unless the UI is in the background or
 * isPaused is set.
 */
package com.biz.gift.gifteffect;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.biz.gift.gifteffect.bean.ContinuityGiftBeanSet;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.task.GiftTaskExecutor;
import com.biz.gift.gifteffect.util.StringUtils;
import com.biz.gift.gifteffect.view.AdvanceContinuityGiftView;
import com.biz.imageloader.ImageLoaderUtil;
import com.biz.utils.UIUtils;
import com.biz.utils.module_thread.task.ThreadPool;

public class ContinuityGiftPassagewayHandler {

    /**
     * Identity key for every download task submitted here, so destroy can cancel them all with one
     * call.
     */
    private Object taskTag = new Object();

    /**
     * Queue objects are set by setNewGiftList, the own-gift queue can be replaced by getMyGift,
     * and both are nulled when checkNextGiftList finds nothing left.
     */
    private ContinuityGiftBeanSet currentPassagewayGiftList, currentPassagewayMyGiftList;
    /**
     * Bean the view is showing; tryContinuousPlay updates it in place, while stopAnim and
     * onPlayEnd clear it.
     */
    private ContinuityGiftPlayBean currentPlayingGift;

    /**
     * Set by playNewGiftList before any drawable download, so the lane counts as busy while
     * downloading; cleared by onPlayEnd, stopAnim, resetData or a resume that finds nothing.
     */
    private boolean isPlayAnimation;
    private boolean isPaused;

    private int marginTop;
    private GiftPlayWholeView giftPlayWholeView;
    /**
     * Created on the first playGiftAnimInPassageway and then reused for every later gift in this
     * lane.
     */
    private AdvanceContinuityGiftView mGiftView;

    private ViewStatusListener viewStatusListener;
    private int statusBarHeight;

    private ContinuityGiftAnimStateListener giftAnimStateListener;

    private PassagewayHandlerListener passagewayHandlerListener;

    public ContinuityGiftPassagewayHandler(GiftPlayWholeView giftPlayWholeView, int marginTop) {
        this.giftPlayWholeView = giftPlayWholeView;
        this.marginTop = marginTop;
    }

    public void setViewStatusListener(ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Returns true when the gift is consumed, either replayed into the current combo or queued,
     * and false when the caller must place it elsewhere. A null queue for that sender means the
     * lane holds no set for them, so it returns false.
     */
    public boolean tryContinuousPlay(ContinuityGiftPlayBean giftBean) {
        ContinuityGiftBeanSet giftBeanSet = isSelf(giftBean.getUserId()) ? currentPassagewayMyGiftList : currentPassagewayGiftList;

        if (giftBeanSet == null) {
            return false;
        }

        // If the view can take a combo update now, the incoming repeat count, extra info and any
        // non-empty desc are copied onto the playing bean and replayed; for example a combo
        // showing 3 that receives a bean with 5 replays showing 5. Otherwise the bean waits in the
        // queue.
        if (ContinuityGiftPlayBean.matchContinuousPlay(currentPlayingGift, giftBean)) {// 当前正在连播，持续的送
            if (mGiftView != null && mGiftView.canPlayContinuityAnimInstantly()) {
                //刷新当前连播
                currentPlayingGift.setRepeatTimes(giftBean.getRepeatTimes());
                currentPlayingGift.setExtraInfo(giftBean.getExtraInfo());
                CharSequence desc = giftBean.getDesc();
                if (StringUtils.isNotEmpty(desc)) {
                    currentPlayingGift.setDesc(desc);
                }
                playContinuityGiftAnim(currentPlayingGift);
            } else {//缓存
                giftBeanSet.addGiftBean(giftBean);
            }
            return true;
        } else if (giftBeanSet.getGiftSetSize() > 0 && ContinuityGiftPlayBean.matchContinuousPlay(giftBeanSet.getGiftBean(), giftBean)) {// 连播队列中的礼物再次送出（未播放），更新信息
            giftBeanSet.addGiftBean(giftBean);
            return true;
        } else {// 无关事件
            return false;
        }

    }

    /**
     * When the drawable is missing, the task is created with initPlay false, so after the download
     * it continues the combo on the existing view.
     */
    private void playContinuityGiftAnim(ContinuityGiftPlayBean giftBean) {
        if (giftBean.getGiftDrawable() != null) {
            mGiftView.playContinuityAnim(giftBean);
        } else {
            GiftTaskExecutor.executeUserTask(taskTag, new DownloadGiftDrawableTask(giftBean, false));
        }
    }

    /**
     * 是否有动画播放
     *
     * @return true，有动画播放
     */
    public boolean isPlayingAnimation() {
        return isPlayAnimation;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Does nothing while a play is running or the lane is paused; the set is routed to a queue by
     * sender, then its first bean is played.
     */
    public void startPlayAnim(ContinuityGiftBeanSet continuityGiftBeanSet) {
        if (isPlayAnimation) {
            return;
        }
        if (isPaused) {
            return;
        }
        setNewGiftList(continuityGiftBeanSet);
        playNewGiftList(continuityGiftBeanSet);
    }

    /**
     * 礼物是否是自己送出的
     *
     * @return true 是
     */
    private boolean isSelf(String uid) {
        return StringUtils.equalsNonNull(GiftEffectHelper.getUid(), uid);
    }


    /**
     * The queue is chosen by the sender of the set's head bean.
     */
    private void setNewGiftList(ContinuityGiftBeanSet continuityGiftBeanSet) {
        if (isSelf(continuityGiftBeanSet.getGiftBean().getUserId())) {
            currentPassagewayMyGiftList = continuityGiftBeanSet;
        } else {
            currentPassagewayGiftList = continuityGiftBeanSet;
        }
    }

    private void playNewGiftList(ContinuityGiftBeanSet continuityGiftBeanSet) {
        isPlayAnimation = true;
        currentPlayingGift = continuityGiftBeanSet.pollGiftBean();
        if (currentPlayingGift.getGiftDrawable() != null) {
            playGiftAnimInPassageway(currentPlayingGift);
        } else {
            GiftTaskExecutor.executeUserTask(taskTag, new DownloadGiftDrawableTask(currentPlayingGift, true));
        }
    }


    /**
     * Clears queued beans, cancels pending downloads and destroys the view; the mGiftView
     * reference itself is kept.
     */
    public void destroy() {
        resetData();
        GiftTaskExecutor.cancleAllTasksByTag(taskTag);
        if (mGiftView != null) {
            mGiftView.destroy();
        }
    }


    public void addPassagewayHandlerListener(PassagewayHandlerListener passagewayHandlerListener) {
        this.passagewayHandlerListener = passagewayHandlerListener;
    }

    /**
     * Empties the queue contents but keeps both queue objects; currentPlayingGift and the view are
     * left untouched.
     */
    public void resetData() {
        isPlayAnimation = false;
        isPaused = false;
        if (currentPassagewayMyGiftList != null) {
            currentPassagewayMyGiftList.clear();
        }

        if (currentPassagewayGiftList != null) {
            currentPassagewayGiftList.clear();
        }
    }


    /**
     * While isPaused is set, both end callbacks stop instead of advancing to the next gift.
     */
    public void pauseAnim() {
        isPaused = true;
        if (mGiftView != null) {
            mGiftView.stopAnim();
        }
    }

    /**
     * Resuming tries to start the next set at once; if none exists the lane is marked idle.
     */
    public void resumeAnim() {
        isPaused = false;
        if (!checkNextGiftList()) {
            isPlayAnimation = false;
        }
    }

    public void hideAnim() {
        if (mGiftView != null) {
            mGiftView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the view from the container, which hides itself once it has no children.
     */
    public void stopAnim() {
        if (giftPlayWholeView != null) {
            if (mGiftView != null) {
                mGiftView.stopAnim();
                giftPlayWholeView.removeChildView(mGiftView);
                giftPlayWholeView.checkPassageway();
            }
        }
        isPlayAnimation = false;
        currentPlayingGift = null;
    }


    private void playGiftAnimInPassageway(ContinuityGiftPlayBean giftBean) {
        if (mGiftView == null) {
            mGiftView = new AdvanceContinuityGiftView(giftPlayWholeView.getContext());
            mGiftView.setStatusBarHeight(statusBarHeight);
        }
        // The anim type tag is set before adding so GiftPlayWholeView can order the view among its
        // siblings.
        mGiftView.setTag(giftBean.getAnimType());
        giftPlayWholeView.playGiftAnimInPassageway(mGiftView, marginTop, giftBean, continuityGiftAnimStateListener);
    }


    /**
     * Priority is own queue, then others' queue, then a fresh set from the listener. When all are
     * empty, view removal is posted through ThreadPool.runOnUiThread and both queues are nulled,
     * so tryContinuousPlay returns false until a new set starts.
     */
    private boolean checkNextGiftList() {
        if (hasMyGiftToContinuousPlay()) {
            playNewGiftList(currentPassagewayMyGiftList);
            return true;
        } else if (hasOthersGiftToContinuousPlay()) {
            playNewGiftList(currentPassagewayGiftList);
            return true;
        } else {
            ContinuityGiftBeanSet giftBeanSet = passagewayHandlerListener.getNewGiftList();
            if (giftBeanSet != null && giftBeanSet.getGiftSetSize() > 0) {
                setNewGiftList(giftBeanSet);
                playNewGiftList(giftBeanSet);
                return true;
            } else {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        giftPlayWholeView.removeChildView(mGiftView);
                        giftPlayWholeView.checkPassageway();
                    }
                });
                currentPassagewayGiftList = null;
                currentPassagewayMyGiftList = null;
                return false;
            }
        }
    }

    private boolean hasMyGiftToContinuousPlay() {
        return hasGiftToContinuousPlay(currentPassagewayMyGiftList);
    }

    private boolean hasOthersGiftToContinuousPlay() {
        return hasGiftToContinuousPlay(currentPassagewayGiftList);
    }

    private boolean hasGiftToContinuousPlay(ContinuityGiftBeanSet giftBeanSet) {
        return giftBeanSet != null && giftBeanSet.getGiftSetSize() > 0;
    }

    private boolean currentPlayingGiftIsMine() {
        return currentPlayingGift != null && isSelf(currentPlayingGift.getUserId());
    }

    /**
     * Without a ViewStatusListener the UI is treated as foreground.
     */
    private boolean isUIBackground() {
        return viewStatusListener != null && !viewStatusListener.isUIForeground();
    }

    public void setGiftAnimStateListener(ContinuityGiftAnimStateListener giftAnimStateListener) {
        this.giftAnimStateListener = giftAnimStateListener;
    }

    /**
     * Given to the view for each play; each event is forwarded to the outer giftAnimStateListener
     * first and then decides the lane's next step.
     */
    private ContinuityGiftAnimStateListener continuityGiftAnimStateListener = new ContinuityGiftAnimStateListener() {
        @Override
        public void onPlayStart(ContinuityGiftPlayBean giftPlayBean) {
            if (giftAnimStateListener != null) {
                giftAnimStateListener.onPlayStart(giftPlayBean);
            }
        }

        @Override
        public void onContinuityPlayEnd(ContinuityGiftPlayBean giftPlayBean) {
            if (giftAnimStateListener != null) {
                giftAnimStateListener.onContinuityPlayEnd(giftPlayBean);
            }
            // In the background the lane stops and the listener is asked to drop its pending gifts
            // instead of playing them.
            if (isUIBackground()) {
                stopAnim();
                if (passagewayHandlerListener != null) {
                    passagewayHandlerListener.clearGiftList();
                }
                return;
            }

            if (isPaused) {
                stopAnim();
                return;
            }

            // A queued own gift continues in the same view. Otherwise the own queue is refreshed
            // from getMyGift; if own gifts now exist, the combo is finished with playAgain set to
            // whether the current gift is the user's. With only others' gifts, a current own gift
            // finishes with true, else the next other gift continues; for example a current gift
            // from another user and one queued other gift polls and plays that gift.
            if (hasMyGiftToContinuousPlay()) {
                playContinuityGiftAnim(currentPassagewayMyGiftList.pollGiftBean());
            } else {
                //重新获取个人的礼物列表，因为可能在这里获取到自己的礼物
                ContinuityGiftBeanSet myGift = passagewayHandlerListener.getMyGift();
                if (myGift != null) {
                    currentPassagewayMyGiftList = myGift;
                }
                if (hasMyGiftToContinuousPlay()) {
                    boolean playAgain = currentPlayingGiftIsMine();
                    mGiftView.finishContinuityGiftPlay(playAgain);
                } else {
                    if (hasOthersGiftToContinuousPlay()) {
                        boolean playAgain = currentPlayingGiftIsMine();
                        if (playAgain) {
                            mGiftView.finishContinuityGiftPlay(true);
                        } else {
                            playContinuityGiftAnim(currentPassagewayGiftList.pollGiftBean());
                        }
                    } else {
                        mGiftView.finishContinuityGiftPlay(true);
                    }
                }
            }
        }

        // Clears the playing state, then moves to the next set unless the UI is in the background
        // or the lane is paused.
        @Override
        public void onPlayEnd(ContinuityGiftPlayBean giftPlayBean) {
            if (giftAnimStateListener != null) {
                giftAnimStateListener.onPlayEnd(giftPlayBean);
            }
            currentPlayingGift = null;
            isPlayAnimation = false;
            if (isUIBackground()) {
                if (passagewayHandlerListener != null) {
                    passagewayHandlerListener.clearGiftList();
                }
                return;
            }
            if (isPaused) {
                return;
            }
            checkNextGiftList();
        }
    };

    /**
     * initPlay true starts a fresh play through playGiftAnimInPassageway, and false continues the
     * combo on the existing view.
     */
    private class DownloadGiftDrawableTask extends GiftTaskExecutor.Task<Object, Object, Drawable> {

        private ContinuityGiftPlayBean giftBean;
        private boolean initPlay;

        public DownloadGiftDrawableTask(ContinuityGiftPlayBean giftBean, boolean initPlay) {
            this.giftBean = giftBean;
            this.initPlay = initPlay;
        }

        /**
         * The bitmap is loaded synchronously; a null result is turned into an exception so it
         * takes the onTaskError path.
         */
        @Override
        protected Drawable executeTask(Object... params) throws Exception {
            Bitmap bitmap = ImageLoaderUtil.loadImageSync(giftBean.getGiftUrl(), 0);
            if (bitmap == null) {
                throw new Exception();
            }
            Drawable drawable = new BitmapDrawable(UIUtils.getResources(), bitmap);
            return drawable;
        }

        @Override
        protected void onTaskSuccess(Drawable drawable) {
            giftBean.setGiftDrawable(drawable);
            if (initPlay) {
                playGiftAnimInPassageway(giftBean);
            } else {
                if (mGiftView != null) {
                    mGiftView.playContinuityAnim(giftBean);
                }
            }
        }

        /**
         * A failed download still plays the bean, but its drawable stays null.
         */
        @Override
        protected void onTaskError(Exception e) {
            if (initPlay) {
                playGiftAnimInPassageway(giftBean);
            } else {
                if (mGiftView != null) {
                    mGiftView.playContinuityAnim(giftBean);
                }
            }
        }
    }


    /**
     * getNewGiftList is asked when both queues are empty, getMyGift when a combo ends without
     * queued own gifts, and clearGiftList when the UI is in the background.
     */
    public interface PassagewayHandlerListener {
        ContinuityGiftBeanSet getNewGiftList();

        /**
         * 重新获取个人的礼物列表
         */
        ContinuityGiftBeanSet getMyGift();

        void clearGiftList();
    }

    public interface ViewStatusListener {
        boolean isUIForeground();
    }

    public interface ContinuityGiftAnimStateListener {
        void onPlayStart(ContinuityGiftPlayBean giftPlayBean);

        void onContinuityPlayEnd(ContinuityGiftPlayBean giftPlayBean);

        void onPlayEnd(ContinuityGiftPlayBean giftPlayBean);
    }
}
