/*
 * Queues continuous-gift animations and hands them to a list of passageway handlers. addGiftAnim
 * first offers each gift to every handler's tryContinuousPlay, and the gift is dropped from
 * queuing if one accepts it. Otherwise the gift is merged into a matching queued set or appended
 * as a new set. The current user's gifts go in a separate queue that is drained before the other
 * one. Both queues are shared with every handler through one listener. Settings such as status bar
 * height or listeners reach only handlers already added, so addPassagewayHandler should be called
 * first.
 */
package com.biz.gift.gifteffect;

import com.biz.gift.gifteffect.bean.ContinuityGiftBeanSet;
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ContinuityGiftLevelHandler {
    //队列与动画状态控制
    private Queue<ContinuityGiftBeanSet> giftQueue = new LinkedList<>();
    //自己的礼物
    private Queue<ContinuityGiftBeanSet> myGiftQueue = new LinkedList<>();

    private List<ContinuityGiftPassagewayHandler> handlerList = new ArrayList<>();

    /**
     * Kept so that isUIBackground can drop gifts while the UI is not in the foreground; it is also
     * forwarded to the handlers.
     */
    private ContinuityGiftPassagewayHandler.ViewStatusListener viewStatusListener;

    public void addPassagewayHandler(ContinuityGiftPassagewayHandler handler) {
        handler.addPassagewayHandlerListener(passagewayHandlerListener);
        handlerList.add(handler);
    }

    /**
     * Shared by all added handlers. getNewGiftList returns the next set from the user's own queue
     * before the other queue, getMyGift returns only the user's own sets, and both return null
     * when nothing is queued.
     */
    private ContinuityGiftPassagewayHandler.PassagewayHandlerListener passagewayHandlerListener = new ContinuityGiftPassagewayHandler.PassagewayHandlerListener() {

        @Override
        public ContinuityGiftBeanSet getNewGiftList() {
            if (myGiftQueue.size() > 0) {
                return myGiftQueue.poll();
            }
            if (giftQueue.size() > 0) {
                return giftQueue.poll();
            }
            return null;
        }

        @Override
        public ContinuityGiftBeanSet getMyGift() {
            if (myGiftQueue.size() > 0) {
                return myGiftQueue.poll();
            }
            return null;
        }

        @Override
        public void clearGiftList() {
            myGiftQueue.clear();
            giftQueue.clear();
        }
    };

    public void setStatusBarHeight(int statusBarHeight) {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.setStatusBarHeight(statusBarHeight);
        }
    }

    public void setGiftPlayerStateListener(ContinuityGiftPassagewayHandler.ContinuityGiftAnimStateListener giftAnimStateListener) {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.setGiftAnimStateListener(giftAnimStateListener);
        }
    }

    /**
     * 添加礼物动画
     */
    public void addGiftAnim(ContinuityGiftPlayBean giftBean) {
        // Gifts arriving while the UI is in the background are discarded, not queued; with no view
        // status listener set, the UI counts as foreground.
        if(isUIBackground()) return;
        if (checkContinuousPlay(giftBean)) {
            return;
        }
        // Gifts whose user id equals GiftEffectHelper.getUid() go to myGiftQueue, and all others
        // go to giftQueue.
        if (StringUtils.equalsNonNull(GiftEffectHelper.getUid(), giftBean.getUserId())) {
            insertGiftInQueue(myGiftQueue, giftBean);
        } else {
            insertGiftInQueue(giftQueue, giftBean);
        }
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            if (!handler.isPlayingAnimation() && !handler.isPaused()) {
                // Only the first idle, unpaused handler starts. The queue polled here cannot be
                // empty, because a set was just added to or merged into it, so the value passed is
                // not null.
                handler.startPlayAnim((myGiftQueue.isEmpty() ? giftQueue : myGiftQueue).poll());
                break;
            }
        }
    }

    private boolean checkContinuousPlay(ContinuityGiftPlayBean giftBean) {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            if (handler.tryContinuousPlay(giftBean)) {
                return true;
            }
        }
        return false;
    }

    private void insertGiftInQueue(Queue<ContinuityGiftBeanSet> giftBeanQueue, ContinuityGiftPlayBean giftBean) {
        // A gift merges into the first queued set whose top gift matches it by
        // matchContinuousPlay; only when none matches is a new set appended at the tail.
        for (ContinuityGiftBeanSet giftBeanSet : giftBeanQueue) {
            if (giftBeanSet != null && giftBeanSet.getGiftSetSize() > 0) {
                ContinuityGiftPlayBean topGiftBean = giftBeanSet.getGiftBean();
                if (ContinuityGiftPlayBean.matchContinuousPlay(topGiftBean, giftBean)) {
                    giftBeanSet.addGiftBean(giftBean);
                    //方法提前返回的只有这里。。。
                    return;
                }
            }
        }
        //插入队列的新礼物
        ContinuityGiftBeanSet giftBeanSet = new ContinuityGiftBeanSet(giftBean);
        if (giftBean.isGroupGift()) {//群礼物
            // A group gift is expanded into the step sequence from groupGiftQueue, and the set's
            // desc, extra info and effect are taken from the incoming gift.
            List<Integer> queue = groupGiftQueue(giftBean);
            for (int i = 0; i < queue.size(); i++) {
                giftBeanSet.addGiftBean(queue.get(i));
                giftBeanSet.updateDesc(giftBean.getDesc());
                giftBeanSet.updateGiftExtraInfo(giftBean.getExtraInfo());
                giftBeanSet.updateGiftEffect(giftBean.getGiftEffect());
            }
        } else {
            giftBeanSet.addGiftBean(giftBean);
        }
        giftBeanQueue.offer(giftBeanSet);
    }

    /**
     * 操作结束播放动画
     */
    public void destroy() {
        // The queues and per-handler data are reset before each handler is destroyed.
        resetData();
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.destroy();
        }
    }

    public void hideAnim() {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.hideAnim();
        }
    }

    public void stopAnim() {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.stopAnim();
        }
    }

    /**
     * 重置handler相关数据，但是不释放资源
     */
    public void resetData() {
        giftQueue.clear();
        myGiftQueue.clear();
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.resetData();
        }
    }

    public void setViewStatusListener(ContinuityGiftPassagewayHandler.ViewStatusListener viewStatusListener) {
        this.viewStatusListener = viewStatusListener;
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.setViewStatusListener(viewStatusListener);
        }
    }

    public void pauseAnim() {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.pauseAnim();
        }
    }

    public void resumeAnim() {
        for (ContinuityGiftPassagewayHandler handler : handlerList) {
            handler.resumeAnim();
        }
    }

    private boolean isUIBackground() {
        if(viewStatusListener!=null&&!viewStatusListener.isUIForeground()) {
            return true;
        }
        return false;
    }

    /**
     * Builds the count sequence for a group gift from its repeat times. Cases 777, 77 and 17 fall
     * through into the smaller cases, which insert at index 0 so the list stays ascending. For
     * example, 7 gives 1,3,5,7; 17 gives 1,3,5,7,17; and 777 gives 1,3,5,7,17,27…77,177…777.
     */
    private List<Integer> groupGiftQueue(ContinuityGiftPlayBean giftPlayBean) {
        List<Integer> queue = new ArrayList<>();
        switch (giftPlayBean.getRepeatTimes()) {
            case 555:
                queue.add(1);
                queue.add(3);
                queue.add(5);

                queue.add(15);
                queue.add(25);
                queue.add(35);
                queue.add(45);
                queue.add(55);

                queue.add(155);
                queue.add(255);
                queue.add(355);
                queue.add(455);

                queue.add(555);
                break;
            case 777:
                queue.add(177);
                queue.add(277);
                queue.add(377);
                queue.add(477);
                queue.add(577);
                queue.add(677);
                queue.add(777);
            case 77:
                queue.add(0, 77);
                queue.add(0, 67);
                queue.add(0, 57);
                queue.add(0, 47);
                queue.add(0, 37);
                queue.add(0, 27);
            case 17:
                queue.add(0, 17);
            case 7:
                queue.add(0, 7);
                queue.add(0, 5);
                queue.add(0, 3);
                queue.add(0, 1);
                break;
            default:
                // Any other count gives 1 up to that count, so 4 gives 1,2,3,4, and zero or a
                // negative count gives an empty list.
                for (int i = 1; i <= giftPlayBean.getRepeatTimes(); i++) {
                    queue.add(i);
                }
                break;
        }
        return queue;
    }
}
