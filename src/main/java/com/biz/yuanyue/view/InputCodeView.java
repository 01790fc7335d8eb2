/*
 * A verification-code entry field: an EditText whose own text, cursor and background are hidden,
 * with onDraw painting one box per allowed character and each typed character, or a dot in
 * password mode, centered in its box. The box count comes from the LengthFilter read in initView
 * or set by setMaxLength. onMeasure makes each box a square as tall as the view and turns the
 * leftover width into gaps. The caret is held at the end, and each text change redraws and tells a
 * listener whether the code is complete. For right-to-left layout, checked once at construction,
 * boxes are drawn from the right edge as underlines.
 */
package com.biz.yuanyue.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.biz.yuanyue.R;
import com.biz.yuanyue.util.UIUtils;

import java.lang.reflect.Field;

/**
 * 验证码输入组件
 * <p>
 * <p>
 * 可自定义边框高度
 * 可自定义两个边框的间距
 */
public class InputCodeView extends AppCompatEditText {

    /**
     * Fallback box count when no LengthFilter is found.
     */
    private static final int DEFAULT_LENGTH = 4;  //输入框默认长度
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#ffeeeeee");  //默认边框颜色
    private static final int DEFAULT_BORDER_HEIGHT = UIUtils.dp2Px(0);  //输入框默认边框高度
    /**
     * Transparent here also means no highlight: onDraw uses the selected color and height only
     * when mBorderSelectedColor differs from this value.
     */
    private static final int SELECT_BORDER_COLOR = Color.TRANSPARENT;  //正常输入的边框颜色


    /**
     * Number of boxes drawn, and the length at which the listener is told the code is complete.
     */
    private int maxLength = DEFAULT_LENGTH;   //最大输入长度
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * Side of each box; onMeasure overwrites it with the measured height, so a value from
     * setLineWidth lasts only until the next measure.
     */
    private int mLineWidth = UIUtils.dp2Px(50); //下划线宽度
    private int marginWidth = 0;   //字符间水平间距

    private int mBorderSelectedColor = SELECT_BORDER_COLOR;  //正常输入边框颜色，突出显示边框颜色
    private int mBorderColor = DEFAULT_BORDER_COLOR;  //默认边框颜色
    /**
     * With both heights at zero, boxes reach the bottom of the view and the paint gets stroke
     * width 0.
     */
    private int mBorderSelectHeight = UIUtils.dp2Px(0);  //选中的边框高度
    private int mBorderHeight = DEFAULT_BORDER_HEIGHT;  //输入框底部边框高度

    /**
     * Reused for every box so onDraw allocates no rectangle per frame.
     */
    private RectF rectf = new RectF();

    private TextPaint mTextPaint;
    private Paint mLinePaint;


    /**
     * Set to 1 in initView for password input types, or through setInputModel.
     */
    private int mInputModel = 0; //输入模式，0:明文模式 1:密文模式
    /**
     * Shared by getFontWidth and getFontHeight; each call overwrites it.
     */
    private Rect mTextRect = new Rect();
    private int mTextColor = Color.parseColor("#333333");

    private int mCircleRadius = UIUtils.dp2Px(2);  //圆点半径


    private OnTextChangeListener onTextChangeListener;
    private boolean isAr;

    public InputCodeView(Context context) {
        super(context);
        initView(null, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public InputCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {

        // Load attributes
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.InputCodeView, defStyle, 0);
            // Only the first attribute of the styleable is read, as a dimension in pixels.
            marginWidth = (int) typedArray.getDimension(0, 0);
            typedArray.recycle();
        }
        setCursorVisible(false);  //去掉光标
        setBackgroundColor(Color.TRANSPARENT);  //去掉背景颜色
        // Only the platform text is made transparent; mTextColor stays, and the characters are
        // drawn by onDraw in it.
        super.setTextColor(Color.TRANSPARENT);  //去掉文字颜色

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mTextColor);

        // Runs after the superclass constructor has applied the XML attributes, so a layout
        // maxLength sets the box count; otherwise it is 4.
        maxLength = getMaxLength();
        // Calls the override below, which now finds mTextPaint and copies the resulting pixel size
        // into it.
        setTextSize(25);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // The masks keep only class and variation, dropping flag bits, so a text password or
        // number password input switches to dots.
        int type = getInputType() & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        if (type == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || type == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
            mInputModel = 1;
        }
        //防止光标移动
        setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean canSelectArbitrarily() {
                return false;
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);


        // Read once here; later direction changes do not switch the drawing branch.
        isAr = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mLineWidth = mHeight;
        // Spacing between boxes, e.g. width 300, height 60 and four boxes give (300 - 240) / 3 =
        // 20. This replaces any XML margin. It becomes negative when the boxes don't fit.
        marginWidth = (int) (((float) (mWidth - mHeight * maxLength)) / (maxLength - 1) + 0.5f);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (null != getText()) {
            setSelection(getText().length());
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is shifted by the scroll offset, so adding scrollY to every y keeps the boxes
        // fixed in the visible area.
        float mScrollY = getScrollY();
        final String text = getText().toString();
        if (isAr) {
            for (int i = 0; i < maxLength; i++) {
                //绘制文字或者点
                if (!TextUtils.isEmpty(text) && i < text.length()) {
                    if (mInputModel == 1) {//点
                        float pointR = mCircleRadius;
                        canvas.drawCircle(mLineWidth / 2F + mLineWidth * i + marginWidth * i, mHeight / 2F + mScrollY, pointR, mTextPaint);
                    } else {//文字
                        String s = String.valueOf(text.charAt(i));
                        float wordWidth = getFontWidth(mTextPaint, s);
                        float wordHeight = getFontHeight(mTextPaint, s);
                        // Centers character i in box i counted from the right, e.g. width 300, box
                        // 60, gap 20 and i = 1 give a box from 220 to 160 and center x 190.
                        canvas.drawText(s, mWidth - mLineWidth * i - marginWidth * i - mLineWidth / 2F - wordWidth / 2, (mHeight + wordHeight) / 2 + mScrollY, mTextPaint);
                    }
                }
                boolean isSelected = false;  //是否被选中
                if (getText().length() > i) {
                    isSelected = true;
                }
                //设置画笔颜色及大小
                if (mBorderSelectedColor != SELECT_BORDER_COLOR) {
                    if (isSelected) {//如果当前位置已有字符
                        mLinePaint.setColor(mBorderSelectedColor);
                        mLinePaint.setStrokeWidth(mBorderSelectHeight);
                    } else {
                        mLinePaint.setColor(mBorderColor);
                        mLinePaint.setStrokeWidth(mBorderHeight);
                    }
                } else {
                    mLinePaint.setColor(mBorderColor);
                    mLinePaint.setStrokeWidth(mBorderHeight);
                }
                // Right end of box i; the line runs leftward one box width from here.
                float startX = mWidth - (mLineWidth * i + marginWidth * i);
                // Lifts the line by its border height above the bottom, using the selected height
                // for boxes that hold a character.
                float stopY = isSelected ? mHeight + mScrollY - mBorderSelectHeight : mHeight + mScrollY - mBorderHeight;

                canvas.drawLine(startX, stopY, startX - mLineWidth, stopY, mLinePaint);
            }
        } else {
            for (int i = 0; i < maxLength; i++) {
                boolean isSelected = false;  //是否被选中
                if (getText().length() > i) {
                    isSelected = true;
                }
                //设置画笔颜色及大小
                if (mBorderSelectedColor != SELECT_BORDER_COLOR) {
                    if (isSelected) {//如果当前位置已有字符
                        mLinePaint.setColor(mBorderSelectedColor);
                        mLinePaint.setStrokeWidth(mBorderSelectHeight);
                    } else {
                        mLinePaint.setColor(mBorderColor);
                        mLinePaint.setStrokeWidth(mBorderHeight);
                    }
                } else {
                    mLinePaint.setColor(mBorderColor);
                    mLinePaint.setStrokeWidth(mBorderHeight);
                }
                // Left edge of box i, e.g. box 60 and gap 20 put box 2 at 160 to 220.
                float startX = mLineWidth * i + marginWidth * i;
                float stopY = isSelected ? mHeight + mScrollY - mBorderSelectHeight : mHeight + mScrollY - mBorderHeight;

                float stopX = startX + mLineWidth;

                //先画底部
                // Box runs from the top of the visible area to just above the bottom line.
                rectf.set(startX, mScrollY, stopX, stopY);
                // Stroke color and width set above apply here because mLinePaint is shared by all
                // boxes.
                canvas.drawRoundRect(rectf, UIUtils.dp2Px(2), UIUtils.dp2Px(2), mLinePaint);

                //绘制文字或者点
                if (!TextUtils.isEmpty(text) && i < text.length()) {
                    if (mInputModel == 1) {//点
                        float pointR = mCircleRadius;
                        canvas.drawCircle(startX + mLineWidth / 2F, mHeight / 2F + mScrollY, pointR, mTextPaint);
                    } else {//文字
                        String s = String.valueOf(text.charAt(i));
                        float wordWidth = getFontWidth(mTextPaint, s);
                        float wordHeight = getFontHeight(mTextPaint, s);
                        // Baseline from ink bounds, e.g. height 60 and glyph height 30 give y 45,
                        // so the glyph sits roughly mid-box.
                        canvas.drawText(s, startX + (mLineWidth - wordWidth) / 2, (mHeight + wordHeight) / 2 + mScrollY, mTextPaint);
                    }
                }

            }
        }

    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Redraw the boxes, since the platform text itself is invisible.
        invalidate();
        if (null != onTextChangeListener) {
            // Complete only at exactly maxLength; every change, including deletions, reports its
            // state to the listener.
            if (getText().toString().length() == maxLength) {
                onTextChangeListener.onTextChange(getText().toString(), true);
            } else {
                onTextChangeListener.onTextChange(getText().toString(), false);
            }
        }
    }

    /**
     * 获取字体宽度
     *
     * @param paint
     * @param str
     * @return
     */
    public float getFontWidth(Paint paint, String str) {
        // getTextBounds gives the tight ink box of the glyph, not its advance, so centering uses
        // the visible shape.
        paint.getTextBounds(str, 0, str.length(), mTextRect);
        return mTextRect.width();
    }

    /**
     * 获取字体高度
     *
     * @param paint
     * @param str
     * @return
     */
    public float getFontHeight(Paint paint, String str) {
        paint.getTextBounds(str, 0, str.length(), mTextRect);
        return mTextRect.height();
    }


    /**
     * 通过反射获取最大可输入值
     *
     * @return
     */
    public int getMaxLength() {
        // Returns 4 unless a filter of exactly the platform LengthFilter class is found; its
        // private mMax field is read by reflection. Subclasses do not match, the last matching
        // filter wins, and any failure is printed and the value found so far returned.
        int max = DEFAULT_LENGTH;
        try {
            InputFilter[] filters = getFilters();
            for (InputFilter filter : filters) {
                Class<?> c = filter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            max = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }


    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }

    public void setLineWidth(int width) {
        // Caps the width at an equal share of the measured width; before the first measure mWidth
        // is 0, giving 0.
        mLineWidth = Math.min(width, mWidth / maxLength);
    }

    public void setBorderSelectedColor(int mBorderSelectedColor) {
        this.mBorderSelectedColor = mBorderSelectedColor;
    }

    public void setBorderSelectedColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            // Only the default color is kept; colors for other states are ignored.
            this.mBorderSelectedColor = colorStateList.getDefaultColor();
        }
    }

    public void setBorderColor(int mBorderColor) {
        this.mBorderColor = mBorderColor;
    }

    public void setBorderColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            this.mBorderColor = colorStateList.getDefaultColor();
        }
    }

    /**
     * These setters do not invalidate; new values appear at the next redraw.
     */
    public void setBorderSelectHeight(int mBorderSelectHeight) {
        this.mBorderSelectHeight = mBorderSelectHeight;
    }

    public void setBorderHeight(int mBorderHeight) {
        this.mBorderHeight = mBorderHeight;
    }


    public void setInputModel(int mInputModel) {
        // 1 draws dots; any other value draws the characters.
        this.mInputModel = mInputModel;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // Null while the superclass constructor runs, before initView creates the paint. The
        // paint takes scaled pixels (25 sp at scale 3 gives 75 px).
        if (mTextPaint != null) {
            mTextPaint.setTextSize(getTextSize());
        }
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        mTextColor = color;
        if (mTextPaint != null) {
            mTextPaint.setColor(color);
        }
        // The platform text stays transparent while mTextPaint gets the real color.
        super.setTextColor(Color.TRANSPARENT);
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            mTextColor = colorStateList.getDefaultColor();
            if (mTextPaint != null) {
                mTextPaint.setColor(mTextColor);
            }
        }
        // As above, for state lists: the default color goes to the paint and the platform text
        // stays transparent.
        super.setTextColor(ColorStateList.valueOf(Color.TRANSPARENT));
    }

    public void setCircleRadius(int circleRadius) {
        // Radius in pixels, used only for the dots of password mode.
        this.mCircleRadius = circleRadius;
    }


    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Replaces every existing input filter with a single LengthFilter of the new size.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }


}
