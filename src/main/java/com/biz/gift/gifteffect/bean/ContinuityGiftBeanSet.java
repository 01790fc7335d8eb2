/*
 * Collects the pending hits of one continuous gift around a single shared ContinuityGiftPlayBean,
 * then hands them out one at a time by overwriting that bean's fields. Repeat counts and
 * descriptions sit in sorted sets, so duplicates collapse and the smallest value is polled first.
 * Extra info and effects are FIFO queues.
 */
package com.biz.gift.gifteffect.bean;

import com.biz.gift.gifteffect.util.StringUtils;

import java.util.LinkedList;
import java.util.TreeSet;

public class ContinuityGiftBeanSet {
    private ContinuityGiftPlayBean giftBean;
    private TreeSet<Integer> giftBeanSet;
    private TreeSet<CharSequence> giftDescSet;
    private LinkedList<String> giftExtraInfos;
    private LinkedList<GiftEffect> giftEffectList;

    public ContinuityGiftBeanSet(ContinuityGiftPlayBean giftBean) {
        this.giftBean = giftBean;
        giftBeanSet = new TreeSet<>();
        giftDescSet = new TreeSet<>();
        giftExtraInfos = new LinkedList<>();
        giftEffectList = new LinkedList<>();
    }

    public void addGiftBean(ContinuityGiftPlayBean giftBean) {
        if (giftBeanSet != null) {
            giftBeanSet.add(giftBean.getRepeatTimes());
        }
        CharSequence desc = giftBean.getDesc();
        if (giftDescSet != null && StringUtils.isNotEmpty(desc)) {
            giftDescSet.add(desc);
        }
        if (giftExtraInfos != null) {
            giftExtraInfos.add(giftBean.getExtraInfo());
        }
        if (giftEffectList != null) {
            giftEffectList.add(giftBean.getGiftEffect());
        }
    }

    /**
     * Call only while getGiftSetSize() is above zero: an empty set yields null, which cannot unbox
     * into setRepeatTimes. The count goes first because it recomputes the combo level. The
     * description is replaced only when one is queued. The same bean is returned every time.
     */
    public ContinuityGiftPlayBean pollGiftBean() {
        if (giftBeanSet != null) {
            giftBean.setRepeatTimes(giftBeanSet.pollFirst());
        }
        if (giftDescSet != null && giftDescSet.size() > 0) {
            giftBean.setDesc(giftDescSet.pollFirst());
        }
        if (giftExtraInfos != null) {
            giftBean.setExtraInfo(giftExtraInfos.pollFirst());
        }
        if (giftEffectList != null) {
            giftBean.setGiftEffect(giftEffectList.pollFirst());
        }
        return giftBean;
    }

    public int getGiftSetSize() {
        return giftBeanSet != null ? giftBeanSet.size() : 0;
    }

    public ContinuityGiftPlayBean getGiftBean() {
        return giftBean;
    }

    /**
     * Adds only a count, so the info and effect queues can fall behind the count set, and later
     * polls then set those fields to null.
     */
    public void addGiftBean(int repeatTime) {
        if (giftBeanSet != null) {
            giftBeanSet.add(repeatTime);
        }
    }

    public void updateDesc(CharSequence desc) {
        if (giftDescSet != null && StringUtils.isNotEmpty(desc)) {
            giftDescSet.add(desc);
        }
    }

    public void updateGiftExtraInfo(String extraInfo) {
        if (giftExtraInfos != null) {
            giftExtraInfos.add(extraInfo);
        }
    }

    public void updateGiftEffect(GiftEffect giftEffect) {
        if (giftEffectList != null) {
            giftEffectList.add(giftEffect);
        }
    }

    /**
     * Needs no null checks, since the constructor creates every collection and nothing nulls them.
     * The shared bean is left as it is.
     */
    public void clear() {
        giftBeanSet.clear();
        giftDescSet.clear();
        giftExtraInfos.clear();
        giftEffectList.clear();
    }
}
