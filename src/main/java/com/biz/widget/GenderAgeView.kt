/*
 * Shows an age string next to a gender icon on a matching background, styled from XML attributes.
 * The init block reads sizes and drawable ids once. Later calls to show() pick the icon and
 * background pair, size the icon to genderSize and set the text. The icon and background only
 * appear after show() is called.
 */
package com.biz.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.biz.utils.TypefaceUtils
import com.biz.utils.UIUtils

class GenderAgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Drawable ids start at the built-in defaults and are replaced in init only when the matching
     * XML attribute is present.
     */
    private var iconMale = R.drawable.icon_gender_sex_male
    private var iconFemale = R.drawable.icon_gender_sex_female
    private var bgMale = R.drawable.bg_gender_sex_male
    private var bgFemale = R.drawable.bg_gender_sex_female
    /**
     * Side length in pixels of the square bounds given to the gender icon in show().
     */
    private var genderSize = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.GenderAgeView, defStyle, 0)
        val textSize = a.getDimensionPixelSize(R.styleable.GenderAgeView_ageTextSize, 0)
        val height = a.getDimensionPixelSize(R.styleable.GenderAgeView_viewHeight, UIUtils.getPixels(16F))
        val padding = a.getDimensionPixelSize(R.styleable.GenderAgeView_viewPadding, UIUtils.getPixels(5F))
        iconMale = a.getResourceId(R.styleable.GenderAgeView_gendeMaleIcon, iconMale)
        iconFemale = a.getResourceId(R.styleable.GenderAgeView_gendeFemaleIcon, iconFemale)
        bgMale = a.getResourceId(R.styleable.GenderAgeView_gendeMaleBg, bgMale)
        bgFemale = a.getResourceId(R.styleable.GenderAgeView_gendeFemaleBg, bgFemale)
        genderSize = a.getDimensionPixelSize(R.styleable.GenderAgeView_genderSize, UIUtils.getPixels(10F))
        a.recycle()

        compoundDrawablePadding = UIUtils.getPixels(2F)

        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER

        // A positive ageTextSize is applied as raw pixels; when the attribute is absent it reads
        // as 0 and the size falls back to 10 in the default scaled-pixel unit.
        if (textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        } else {
            setTextSize(10f)
        }

        setTextColor(Color.WHITE)
        typeface = TypefaceUtils.load(context.resources.assets, "fonts/gilroy_bold.otf")
        setHeight(height)
    }

    fun show(gender: String, age: String?) {
        visibility = View.VISIBLE

        // Only the exact string "M" selects the male pair; any other value gets the female icon
        // and background.
        if (gender == "M") {
            val maleDrawable = ContextCompat.getDrawable(context, iconMale)
            setBackgroundResource(bgMale)

            val baseLine = genderSize

            // setCompoundDrawables draws with whatever bounds the drawable already has, so the
            // icon is first set to a genderSize square; a null drawable leaves the start slot
            // empty.
            maleDrawable?.setBounds(0, 0, baseLine, baseLine)

            setCompoundDrawables(maleDrawable, null, null, null)
        } else {
            val femaleDrawable = ContextCompat.getDrawable(context, iconFemale)
            setBackgroundResource(bgFemale)
            val baseLine = genderSize
            femaleDrawable?.setBounds(0, 0, baseLine, baseLine)
            setCompoundDrawables(femaleDrawable, null, null, null)
        }
        text = age
    }

}
