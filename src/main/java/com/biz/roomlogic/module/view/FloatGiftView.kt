package com.biz.roomlogic.module.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

//todo 飘屏礼物
class FloatGiftView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
