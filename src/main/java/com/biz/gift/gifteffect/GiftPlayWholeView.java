/*
 * RelativeLayout that hosts each lane's gift view full-size, keeps children ordered by the
 * animType tag and hides itself with GONE when its last child is removed and checkPassageway runs.
 */
package com.biz.gift.gifteffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean;
import com.biz.gift.gifteffect.view.AdvanceContinuityGiftView;

public class GiftPlayWholeView extends RelativeLayout {
    public GiftPlayWholeView(Context context) {
        super(context);
    }

    public GiftPlayWholeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftPlayWholeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GiftPlayWholeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A view already attached is not added again; the container is made visible, and the listener
     * is set before startPlayAnim so the view can report its events.
     */
    public void playGiftAnimInPassageway(AdvanceContinuityGiftView mGiftView, int marginTop, ContinuityGiftPlayBean giftBean, ContinuityGiftPassagewayHandler.ContinuityGiftAnimStateListener animEndListener) {
        if (indexOfChild(mGiftView) == -1) {
            addView(mGiftView, getAddIndex(mGiftView), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        mGiftView.setGiftBean(giftBean);
        mGiftView.configNormalGiftView(marginTop, giftBean);
        mGiftView.setAnimEndListener(animEndListener);
        mGiftView.startPlayAnim();
    }

    // 按动画类型排序插入，找不到更大类型的子 View 时返回 -1（追加到末尾）
    private int getAddIndex(AdvanceContinuityGiftView giftView) {
        // An untagged view counts as type 1. With child tags 0, 1 and 4, a view tagged 2 gets
        // index 2 and goes before the type-4 view; higher types end up later and are drawn on top.
        int viewAnimType = giftView.getTag() != null ? (int) giftView.getTag() : 1;
        int addIndex = -1;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View childAt = getChildAt(i);
            int childAnimType = childAt.getTag() != null ? (int) childAt.getTag() : 1;
            if (viewAnimType < childAnimType) {
                addIndex = i;
                break;
            }
        }
        return addIndex;
    }


    /**
     * Called after removals, so the container stays visible only while some lane view is attached.
     */
    public void checkPassageway() {
        if (getChildCount() == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Views that are not children are ignored, so repeated removal is harmless.
     */
    public void removeChildView(AdvanceContinuityGiftView mGiftView) {
        if (indexOfChild(mGiftView) != -1) {
            removeView(mGiftView);
        }
    }
}
