/*
 * Builds a title bar in code inside the TitleStatusBarView base: one frame holds a full-width
 * title, a back view on the start side, an optional action view on the end side and a hidden
 * bottom line. The constructors read styled attributes, then build the views, then attach the back
 * view's default click, so every setter that touches a child view depends on construction having
 * finished. Icons are stored separately for each layout direction, and changeTitle flips the
 * frame's direction and swaps in the matching stored icons. Setters return this so calls can be
 * chained.
 */
package com.biz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.biz.utils.ClickValidUtil;
import com.biz.utils.LayoutUtils;
import com.biz.utils.TypefaceUtils;
import com.biz.utils.UIUtils;

public class CommonTitleBar extends TitleStatusBarView {
    private TextView leftView;
    private TextView rightView;
    private TextView titleView;
    private View bottomLine;
    private int titleTextColor;
    private int leftMargin;
    private int rightMargin;
    /**
     * Back icons are kept in an LTR/RTL pair so that changeTitle and setLeftImage can switch
     * between them without reloading attributes.
     */
    private int backIcon = R.drawable.icon_titlebar_back;
    private int backIconRtl = R.drawable.icon_titlebar_back_ar;
    /**
     * -1 equals INVALID_ID and means "no right icon"; the right view is hidden at construction
     * when neither right icon is set.
     */
    private int rightIcon = -1;
    private int rightIconRtl = -1;
    private int titleSize;
    private FrameLayout childLayout;
    private String titleResName;
    /**
     * Title text is applied only when this differs from INVALID_ID, so a bar with no titleText
     * attribute starts with an empty title.
     */
    private int titleTextId = INVALID_ID;
    private int titleResId;
    /**
     * Values from the titleGravity attribute pick a branch in setTitleGravity: 2 is LEFT, 1 is CEN
     * and 3 is RIGHT; any other value leaves the TextView's default gravity.
     */
    private int mGravity = LEFT;
    private int titlePadding;
    private static final int LEFT = 2, RIGHT = 3, CEN = 1, INVALID_ID = -1;
    /**
     * With no attributes this stays 0, so the frame is created with a height of 0.
     */
    private int titleHeight = 0;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because initEvent attaches its listener to leftView, which
        // initView creates.
        initView(attrs, defStyleAttr);
        initEvent();
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        // When attrs is null the field initializers stay in effect, and titleTextColor, titleSize,
        // the margins and titlePadding all remain 0. A colour of 0 is fully transparent.
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CommonTitleBar, defStyleAttr, 0);
            backIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_backIcon, backIcon);
            backIconRtl = typedArray.getResourceId(R.styleable.CommonTitleBar_backIconRtl, backIconRtl);
            rightIcon = typedArray.getResourceId(R.styleable.CommonTitleBar_rightIcon, rightIcon);
            rightIconRtl = typedArray.getResourceId(R.styleable.CommonTitleBar_rightIconRtl, rightIconRtl);
            mGravity = typedArray.getInt(R.styleable.CommonTitleBar_titleGravity, mGravity);
            titlePadding = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_titlePadding, 0);
            titleHeight = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_titleHeight, titleHeight);
            titleTextId = typedArray.getResourceId(R.styleable.CommonTitleBar_titleText, INVALID_ID);
            titleTextColor = typedArray.getColor(R.styleable.CommonTitleBar_titleTextColor, Color.WHITE);
            titleSize = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_titleSize, 0);
            leftMargin = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_leftMargin, 0);
            rightMargin = typedArray.getDimensionPixelSize(R.styleable.CommonTitleBar_rightMargin, 0);
            // The array is recycled only after every attribute has been read; reading from it
            // after this point is not allowed.
            typedArray.recycle();
        }
        Typeface fonts = TypefaceUtils.load(getResources().getAssets(), "fonts/gilroy_bold.otf");
        childLayout = new FrameLayout(getContext());
        childLayout.setLayoutParams(LayoutUtils.createOriginFrame(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));
        titleView = new TextView(getContext());
        // The size is applied in raw pixels because getDimensionPixelSize has already converted
        // the attribute. Example: 18sp at density 2 arrives as 36 and is used as 36px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        titleView.setTextColor(Color.parseColor("#000000"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // This call and the setTypeface call below replace the colour and typeface set just before
        // them, so the title ends up with the attribute colour (white by default) and the font
        // loaded from assets.
        titleView.setTextColor(titleTextColor);
        titleView.setTypeface(fonts);
        childLayout.addView(titleView, LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This must come after titlePadding is read and titleView exists, because setTitleGravity
        // uses both.
        setTitleGravity(mGravity);
        if (titleTextId != INVALID_ID) {
            titleView.setText(titleTextId);
        }
        leftView = new TextView(getContext());
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        leftView.setTextColor(Color.parseColor("#aaaaaa"));
        leftView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The back view is pinned to the start edge. Its width is derived from titleHeight through
        // UIUtils.getDips, and it fills the full height. The start margin moves to the right side
        // in RTL.
        FrameLayout.LayoutParams leftParams = LayoutUtils.createFrame(UIUtils.getDips(titleHeight), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL);
        leftParams.setMarginStart(leftMargin);
        childLayout.addView(leftView, leftParams);
        // The back icon is drawn as the background and is always the LTR icon at this point;
        // changeTitle(true) swaps it.
        leftView.setBackgroundResource(backIcon);

        rightView = new TextView(getContext());
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightView.setTextColor(Color.parseColor("#345ffd"));
        rightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams rightParams = LayoutUtils.createFrame(UIUtils.getDips(titleHeight), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        rightParams.setMarginEnd(rightMargin);
        childLayout.addView(rightView, rightParams);
        // The RTL icon is used only when the frame already reports RTL and that icon is set.
        // Otherwise the LTR icon is used, and with neither icon the view is hidden. setRightImage
        // later does not change visibility; use setRightVisiable for that.
        if (isRtl() && rightIconRtl != INVALID_ID) {
            rightView.setBackgroundResource(rightIconRtl);
            rightView.setVisibility(View.VISIBLE);
        } else if (rightIcon != INVALID_ID) {
            rightView.setBackgroundResource(rightIcon);
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.GONE);
        }

        bottomLine = new View(getContext());
        bottomLine.setVisibility(View.GONE);
        bottomLine.setBackgroundColor(Color.parseColor("#f1f1f1"));
        // A 1-pixel line along the bottom edge, kept GONE until setBottomLineVisibility(true) is
        // called.
        childLayout.addView(bottomLine, LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        addView(childLayout);
    }

    /**
     * LEFT sets padding at the start and RIGHT sets it at the end, and each clears the other side.
     * CEN leaves the padding untouched, so CEN after LEFT keeps the start padding. Unknown values
     * change nothing.
     */
    public void setTitleGravity(int gravity) {
        switch (gravity) {
            case LEFT:
                titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                titleView.setPaddingRelative(titlePadding, 0, 0, 0);
                break;
            case CEN:
                titleView.setGravity(Gravity.CENTER);
                break;
            case RIGHT:
                titleView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                titleView.setPaddingRelative(0, 0, titlePadding, 0);
                break;
        }
    }

    /**
     * Returns quietly if initView has not yet built the frame. The back icon is always replaced,
     * but the right icon is replaced only when one is stored for that direction. Visibility is not
     * changed.
     */
    public void changeTitle(boolean rtl) {
        if (childLayout == null) {
            return;
        }
        if (rtl) {
            childLayout.setLayoutDirection(LAYOUT_DIRECTION_RTL);
            leftView.setBackgroundResource(backIconRtl);
            if (rightIconRtl != INVALID_ID) {
                rightView.setBackgroundResource(rightIconRtl);
            }
        } else {
            childLayout.setLayoutDirection(LAYOUT_DIRECTION_LTR);
            leftView.setBackgroundResource(backIcon);
            if (rightIcon != INVALID_ID) {
                rightView.setBackgroundResource(rightIcon);
            }
        }
    }

    /**
     * The direction is read from childLayout, not from the bar itself.
     */
    private boolean isRtl() {
        return UIUtils.isViewRtl(childLayout);
    }

    private void initEvent() {
        // By default the back view closes the host Activity. Clicks that
        // ClickValidUtil.clickValidShort rejects are ignored, and a non-Activity context makes the
        // click do nothing. setLeftListener replaces this whole behaviour.
        leftView.setOnClickListener(v -> {
            if (!ClickValidUtil.clickValidShort()) {
                return;
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * The value goes straight to setTextColor, so it must be a colour value, not a colour resource
     * id.
     */
    public CommonTitleBar setTitleColor(int colorId) {
        this.titleTextColor = colorId;
        titleView.setTextColor(colorId);
        return this;
    }

    /**
     * The id is recorded in titleTextId as well as displayed; the String overload below only sets
     * the text.
     */
    public CommonTitleBar setTitle(int titleResId) {
        this.titleTextId = titleResId;
        titleView.setText(titleResId);
        return this;
    }

    public CommonTitleBar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonTitleBar setLeftListener(OnClickListener OnClickListener) {
        leftView.setOnClickListener(OnClickListener);
        return this;
    }

    public CommonTitleBar setRightListener(OnClickListener OnClickListener) {
        rightView.setOnClickListener(OnClickListener);
        return this;
    }

    public CommonTitleBar setLeftText(int resId) {
        leftView.setText(resId);
        return this;
    }

    public CommonTitleBar setRightText(int resId) {
        rightView.setText(resId);
        return this;
    }

    public CommonTitleBar setLeftText(String text) {
        leftView.setText(text);
        return this;
    }

    public CommonTitleBar setRightText(String text) {
        rightView.setText(text);
        return this;
    }

    /**
     * The icon is stored under the direction the frame currently reports, so a later changeTitle
     * call restores it for that direction only. The icon for the other direction is unchanged.
     */
    public CommonTitleBar setLeftImage(int key) {
        if (isRtl()) {
            backIconRtl = key;
        } else {
            backIcon = key;
        }
        leftView.setBackgroundResource(key);
        return this;
    }

    public CommonTitleBar setLeftVisiable(boolean isVisiable) {
        leftView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonTitleBar setRightVisiable(boolean isVisiable) {
        rightView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * This stores the icon the same way as setLeftImage but does not make the view visible. A bar
     * built without a right icon needs setRightVisiable(true) as well.
     */
    public CommonTitleBar setRightImage(int key) {
        if (isRtl()) {
            rightIconRtl = key;
        } else {
            rightIcon = key;
        }
        rightView.setBackgroundResource(key);
        return this;
    }

    public CommonTitleBar setBottomLineVisibility(boolean visibility) {
        bottomLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Exposes the right view so callers can adjust properties that no setter here covers.
     */
    public TextView getRightView() {
        return rightView;
    }
}
