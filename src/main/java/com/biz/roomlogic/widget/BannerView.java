/*
 * Shows a looping banner carousel on a ViewPager whose adapter adds a padding page at each end:
 * page 0 repeats the last banner and page count+1 the first. When a drag starts, a scroll settles
 * or an animation ends on a padding page, the pager jumps without animation to its real twin. A
 * handler message advances one page every INTERVAL ms; touch down, detach and onPause cancel it,
 * and touch up, attach and onResume restart it. initCarouseView must come before refresh, which
 * rebuilds the dots and adapter.
 */
package com.biz.roomlogic.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.biz.roomlogic.R;
import com.biz.roomlogic.entity.BannerEntity;
import com.biz.utils.LayoutUtils;
import com.biz.utils.UIUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.WeakHandler;
import com.biz.widget.xrecyclerview.DispatchListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements DispatchListener {

    private static final String TAG = "CarouselView";

    private static final int MSG_PLAY_NEXT = 0x01;
    /**
     * When a dot drawable attribute is absent it stays at this value, and the dots are left
     * without that image.
     */
    private static final int INVALID_RES_ID = -1;
    /**
     * Milliseconds between auto-advance messages; DURATION is the default for the duration
     * attribute and the fixed length given to CarouselScroller.
     */
    private static final int INTERVAL = 3000;
    private static final int DURATION = 1500;
    protected CustomViewPager viewpager;
    protected LinearLayout bottomLayout;
    private CarouselAdapter adapter;
    private Context context;
    private IBannerView iCarouseView;
    private int imageRadius;
    private int imageDis;
    private int lightRes, darkRes;
    private boolean isHideIndecator = false;
    private int bottomMargin = 0;
    /**
     * Pager page index, padding pages included, so it ranges over 0..count+1 when count is above
     * 1; onPageSelected and gotoNext both write it.
     */
    private int currentIndex = 0;
    private int duration;
    private CarouselScroller mScroller;
    /**
     * Each MSG_PLAY_NEXT moves one page and posts the next message, so only one timer chain runs
     * as long as start clears old messages first.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_NEXT) {
                try {
                    // If the host activity is finishing, pending messages are cleared and none is
                    // posted, which ends the loop; any error from this check is ignored.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        stop();
                        return true;
                    }
                } catch (Throwable e) {
                }
                // With one banner or none there is nothing to rotate, and no new message is sent,
                // so the loop stays off until start is called again.
                if (count <= 1) {
                    return true;
                }
                gotoNext();
                handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, INTERVAL);
            }
            return false;
        }
    });
    private OnClickListener onClickListener;
    private int positionOffsetPixels;
    /**
     * Real index of the last selected banner, starting at -1 so the first selection always counts
     * as a change.
     */
    private int lastRealPosition = -1;
    private boolean intercept = true;

    private int initX = 0;
    private int lastX = 0;
    private int mTouchSlop;

    private int initY = 0;
    /**
     * Raw touch-down coordinates, written by CustomViewPager and compared against mTouchSlop
     * there.
     */
    private int lastY = 0;

    private ObjectAnimator animator = new ObjectAnimator();
    /**
     * Number of real banners from the last refresh; the adapter holds count+2 pages when this is
     * above 1.
     */
    private int count = 0;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initAction();
    }

    /**
     * Reads the styled attributes with fallbacks, then adds the pager, filling the frame, and the
     * dot row on top of it.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        imageRadius = typedArray.getDimensionPixelSize(R.styleable.BannerView_image_radius, UIUtils.getPixels(7f));
        imageDis = typedArray.getDimensionPixelSize(R.styleable.BannerView_image_dis, UIUtils.getPixels(8f));
        lightRes = typedArray.getResourceId(R.styleable.BannerView_dot_light_res, INVALID_RES_ID);
        darkRes = typedArray.getResourceId(R.styleable.BannerView_dot_dark_res, INVALID_RES_ID);
        duration = typedArray.getInt(R.styleable.BannerView_duration, DURATION);
        bottomMargin = typedArray.getDimensionPixelOffset(R.styleable.BannerView_bottomMargin, 0);
        typedArray.recycle();
        viewpager = new CustomViewPager(context);
        bottomLayout = new LinearLayout(context);
        addView(viewpager, LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dot row is centred at the bottom, raised by the bottomMargin attribute.
        addView(bottomLayout, LayoutUtils.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, (float) ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, bottomMargin));
        // Must come after the pager is created, because it writes the new scroller into that pager
        // instance.
        initViewPagerScroll();
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Forces left-to-right dots so dot j always sits in visual order matching real position j.
        bottomLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void initAction() {
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Scrolls the pager's first child by each frame's change in the animated value, using
        // lastValue as the previous frame; the sign is flipped for right-to-left layout.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                //按动画值的增量手动滚动viewpager的内容
                if (ViewCompat.getLayoutDirection(BannerView.this) == LAYOUT_DIRECTION_RTL) {
                    viewpager.getChildAt(0).scrollBy(-lastValue + value, 0);
                } else {
                    viewpager.getChildAt(0).scrollBy(lastValue - value, 0);
                }
                lastValue = value;
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After an animation lands on a padding page, jump to its real twin: count+1 goes
                // to 1 and 0 goes to count.
                if (currentIndex == count + 1) {
                    setCurrentItem(1, false);
                } else if (currentIndex == 0) {
                    setCurrentItem(count, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Keeps currentIndex, the dots and lastRealPosition in step with the page shown, and swaps
        // padding pages for real ones.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                positionOffsetPixels = i1;
            }

            @Override
            public void onPageSelected(int i) {
                // Stored as the raw page index; the dot work below uses the real index.
                currentIndex = i;
                int position = getRealPosition(i);
                // Lights the dot whose index equals the real position and darkens the rest, e.g.
                // page 0 with 3 banners lights dot 2.
                if (count > 1 && !isHideIndecator) {
                    for (int j = 0; j < bottomLayout.getChildCount(); j++) {
                        View childAt = bottomLayout.getChildAt(j);
                        if (childAt != null && childAt instanceof ImageView) {
                            if (j == position) {
                                if (lightRes != INVALID_RES_ID) {
                                    ((ImageView) childAt).setImageResource(lightRes);
                                }
                            } else {
                                if (darkRes != INVALID_RES_ID) {
                                    ((ImageView) childAt).setImageResource(darkRes);
                                }
                            }
                        }
                    }
                }
                if (position < 0 || position > count) {
                    return;
                }
                if (lastRealPosition == position) {
                    return;
                }
                lastRealPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // On IDLE and DRAGGING, a padding page is swapped for its real twin, so the user
                // can keep swiping either way without reaching an end.
                switch (i) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // With 3 banners, settling on page 0 jumps to page 3 and settling on page
                        // 4 jumps to page 1.
                        if (currentIndex == 0) {
                            setCurrentItem(count, false);
                        } else if (currentIndex == count + 1) {
                            setCurrentItem(1, false);
                        }
                        break;
                    // Jumping as a drag starts lets a swipe that begins on a padding page continue
                    // from the real twin.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        if (currentIndex == count + 1) {
                            setCurrentItem(1, false);
                        } else if (currentIndex == 0) {
                            setCurrentItem(count, false);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Animated value from the previous frame; the update listener scrolls by the difference from
     * it.
     */
    private int lastValue = 0;
    private void gotoNext() {
        // Cycles through 1..count+1: with 3 banners, 3 becomes 4 (the padding copy of the first,
        // later swapped for page 1) and 4 becomes 1.
        currentIndex = (currentIndex % (count + 1)) + 1;
        // Page 1 is reached by a jump, not an animated scroll, since it follows a padding page or
        // a reset.
        if (currentIndex == 1) {
            setCurrentItem(currentIndex, false);
            return;
        }
        setCurrentItem(currentIndex, true);
    }

    /**
     * Required before refresh: refresh returns early without it, and instantiateItem throws
     * without it.
     */
    public void initCarouseView(IBannerView iCarouseView) {
        this.iCarouseView = iCarouseView;
    }

    @Override
    public boolean dispatch() {
        return true;
    }


    /**
     * 在外部自定义轮播具体数据的bindview
     */
    public interface IBannerView {

        View getView(Context context);

        void update(View view, BannerEntity data);

    }

    /**
     * Holds a copy of the banner list and builds one fresh view per page through IBannerView,
     * binding the banner at the page's real position.
     */
    class CarouselAdapter extends PagerAdapter {
        private List<BannerEntity> mData = new ArrayList<>();
        private Context mContext;
        private OnClickListener onClickListener;

        /**
         * The caller's list is copied into mData, so later changes to that list do not alter the
         * pages.
         */
        public CarouselAdapter(Context mContext, List<BannerEntity> list) {
            this.mContext = mContext;
            mData.clear();
            if (list != null) mData.addAll(list);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        public BannerEntity getData(int position) {
            // Returns null instead of throwing for indexes outside the copied list.
            if (position < 0 || position >= mData.size()) {
                return null;
            }
            return mData.get(position);
        }

        @Override
        public int getCount() {
            // With 0 or 1 banners no padding is added; 3 banners give 5 pages: last copy, the
            // three real ones, first copy.
            return mData.size() <= 1 ? mData.size() : mData.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the page's view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages can't be built without the view factory, so this fails fast.
            if (iCarouseView == null) {
                throw new NullPointerException("iCarouseView is null");
            }
            View view1 = iCarouseView.getView(mContext);
            container.addView(view1);
            // Padding pages map to their real twins, so page 0 shows the last banner.
            iCarouseView.update(view1, mData.get(getRealPosition(position)));
            // The listener was copied from BannerView at refresh, so setListener must be called
            // before refresh to take effect on these pages.
            view1.setOnClickListener(onClickListener);
            return view1;
        }
    }

    /**
     * 数据刷新，重新初始化小点并设置轮播数据
     */
    public void refresh(List<BannerEntity> banners) {
        // A missing view factory or a null list leaves the current banners unchanged; an empty
        // list clears them.
        if (this.iCarouseView == null) {
            return;
        }
        if (banners == null) {
            return;
        }
        // Cancels any pending advance before count and the adapter change, so no tick runs against
        // old data.
        stop();
        stopRecyclerView();
        count = banners.size();
        bottomLayout.removeAllViews();
        // Dots are built only for 2 or more banners and when hideIndicator has not been called;
        // the first is lit, and the others are dark and spaced by imageDis.
        if (count > 1 && !isHideIndecator) {
            //初始化mIndicator
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    //默认选中为第一张
                    params.setMarginStart(0);
                    params.setMarginEnd(0);
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    if (lightRes != INVALID_RES_ID) {
                        imageView.setImageResource(lightRes);
                    }
                } else {
                    params.setMarginStart(imageDis);
                    params.setMarginEnd(0);
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    if (darkRes != INVALID_RES_ID) {
                        imageView.setImageResource(darkRes);
                    }
                }
                imageView.setLayoutParams(params);
                bottomLayout.addView(imageView);
            }

        }
        // The old adapter is detached from the pager before the new one is set, so the pager drops
        // its pages.
        if (adapter != null) {
            adapter = null;
            viewpager.setAdapter(null);
        }
        adapter = new CarouselAdapter(getContext(), banners);
        adapter.setOnClickListener(this.onClickListener);
        viewpager.setAdapter(adapter);
        // Page 0 is the padding copy of the last banner, so the first real banner is page 1.
        if (count > 1) {
            setCurrentItem(1, false);
        }
        start();
    }

    /**
     * Any exception from the pager is logged rather than passed to callers such as the handler and
     * the animation end listener.
     */
    private void setCurrentItem(int item, boolean smoothScroll) {
        try {
            viewpager.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public void setListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void start() {
        //至少两张图才进行轮播
        if (count <= 1) return;
        //先移除已有的轮播消息
        stop();
        //停止recycler轮播
        stopRecyclerView();
        //开启轮播定时器
        handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With one banner or none there is no timer to start or stop.
        if (count > 1) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (count > 1) {
            stop();
        }
    }

    public void onPause() {
        stop();
    }

    public void onResume() {
        start();
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps a page index to a list index: with 3 banners, page 0 gives 2, page 1 gives 0 and page 4
     * gives 0; with no banners it returns 0.
     */
    public int getRealPosition(int position) {
        if (count == 0) return 0;
        int realPosition = (position - 1) % count;
        if (realPosition < 0) realPosition += count;
        return realPosition;
    }

    /**
     * Replaces ViewPager's private mScroller through reflection with a CarouselScroller fixed at
     * DURATION ms; if reflection fails, the error is logged and the pager keeps its own scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            this.mScroller = new CarouselScroller(getContext());
            this.mScroller.setDuration(DURATION);
            mScroller.set(viewpager, this.mScroller);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Every startScroll call uses mDuration and ignores the duration passed in, so auto-advance
     * and post-swipe settling take the same time.
     */
    class CarouselScroller extends Scroller {
        private int mDuration = DURATION;

        public CarouselScroller(Context context) {
            super(context);
        }

        public CarouselScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public CarouselScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setDuration(int time) {
            mDuration = time;
        }
    }

    /**
     * Gates only the call into ViewPager's own interception; the slop checks in
     * onInterceptTouchEvent still run.
     */
    public void setScrollEnable(boolean isEnable) {
        if (viewpager != null) {
            viewpager.setScanScroll(isEnable);
        }
    }

    /**
     * Removes the dots and sets the flag that refresh and onPageSelected check, so later refreshes
     * don't rebuild them.
     */
    public void hideIndicator() {
        if (bottomLayout != null) {
            bottomLayout.removeAllViews();
            isHideIndecator = true;
        }
    }

    public class CustomViewPager extends ViewPager {

        private boolean isCanScroll = true;

        public CustomViewPager(Context context) {
            super(context);
        }

        public CustomViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // On touch down the parent is kept from intercepting until the move shows a
                    // direction.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    initX = lastX = (int) (ev.getRawX() + 0.5f);
                    initY = lastY = (int) (ev.getRawY() + 0.5f);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) (ev.getRawX() - initX);
                    // Vertical travel beyond the slop is tested first and releases the parent, so
                    // a diagonal move that passes the slop vertically goes to the parent.
                    if (Math.abs((int) (ev.getRawY() - initY)) > mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    } else if (Math.abs(moveX) > mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
            }
            // Otherwise ViewPager's own interception applies only while scrolling is enabled.
            if (isCanScroll) {
                if (super.onInterceptTouchEvent(ev)) {
                    return true;
                }
            }
            return false;
        }

        public void setScanScroll(boolean isCanScroll) {
            this.isCanScroll = isCanScroll;
        }
    }

    /**
     * Pauses auto-advance while a finger is down and restarts it on up, cancel or outside, while
     * still passing every event on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                stop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                start();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void stopRecyclerView() {
    }
}
