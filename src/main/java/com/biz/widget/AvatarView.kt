/*
 * Shows a user picture with an optional frame over it. Three children are stacked: the picture,
 * centred at the view size divided by AVATAR_PROPORTION, and two full-size overlays. The overlays
 * are a static ImageView and an SVGA view, and the load methods keep one of them visible. Bitmaps
 * are loaded through the static loadImage callback, and the view always measures square.
 */
package com.biz.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.biz.utils.LayoutUtils
import com.biz.utils.UIUtils
import com.biz.widget.svga.CompatSVGAImageView
import java.util.Locale

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface LoadImageCallback {
        fun loadImage(view: ImageView?, path: Any?, size: Int, type: Int)
    }

    /**
     * Set only by the size-taking loadHeadgear for an SVGA frame and cleared by cancelSvgaHeader;
     * onAttachedToWindow restarts the animation from it.
     */
    private var svgaHeadgearUrl: String = ""
    /** 默认头像大小*/
    private var defAvatarSize = UIUtils.getPixels(50f);

    private val avatar: ImageView

    private var headgearView: ImageView? = null
    private var svgaHeadgearView: CompatSVGAImageView? = null

    init {
        avatar = ImageView(context)
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        var params: FrameLayout.LayoutParams = LayoutUtils.createFrame(
            defAvatarSize, defAvatarSize, Gravity.CENTER
        )
        // attachViewToParent inserts at an index without requesting layout; the SVGA view later
        // also goes to index 1, so the final order is picture, SVGA, static overlay.
        attachViewToParent(avatar, TYPE_AVATAR, params)


        headgearView = ImageView(context)
        headgearView?.scaleType = ImageView.ScaleType.CENTER_CROP;
        params = LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachViewToParent(headgearView!!, TYPE_HEADGEAR, params);


        /** 初始化svga*/
        svgaHeadgearView = CompatSVGAImageView(context)
        svgaHeadgearView?.scaleType = ImageView.ScaleType.CENTER_CROP
        svgaHeadgearView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        params = LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        attachViewToParent(svgaHeadgearView as View, TYPE_HEADGEAR, params);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode != MeasureSpec.EXACTLY) {
            // The default size, or less where the parent allows less, then sized as an exact width.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(defAvatarSize, widthMeasureSpec), MeasureSpec.EXACTLY)
        }
        // The picture is sized from the final width: 120 gives (120 / 1.2 + 0.5) truncated to 100
        // per side. This is set before super.onMeasure, so the same pass uses it.
        val lp = avatar.layoutParams
        if (lp != null) {
            lp.width = (MeasureSpec.getSize(widthMeasureSpec) * 1.0f / AVATAR_PROPORTION + 0.5f).toInt()
        }

        if (lp != null) {
            lp.height = (MeasureSpec.getSize(widthMeasureSpec) * 1.0f / AVATAR_PROPORTION + 0.5f).toInt()
        }
        // Reusing the width spec makes the view square whatever height the parent offers.
        heightMeasureSpec = widthMeasureSpec

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun loadAvatar(avatarPath: String) {
        // The overlay's width is 0 before the first layout.
        loadImage?.loadImage(avatar, avatarPath, headgearView?.width ?:0, 0)
    }

    fun loadAvatar(avatarPath: String?, size: Int) {
        // Turns the outer size into the picture size, so 60 becomes 50.
        loadImage?.loadImage(avatar, avatarPath, (size * 1.0f / AVATAR_PROPORTION + 0.5f).toInt(), 0)
    }

    fun getAvatarView():ImageView {
        return avatar
    }

    fun getHeadgearView(): ImageView? {
        return headgearView
    }

    fun loadHeadgear(resId: Int) {
        headgearView?.setImageResource(resId)
        // The static overlay is then shown, and any SVGA is stopped and hidden.
        cancelSvgaHeader()
    }
    fun setAvatarBg(resId: Int) {
        avatar?.setBackgroundResource(resId)
    }

    fun loadHeadgear(headgear: String) {
        // Before the SVGA view is laid out its width is 0, and the call is dropped, not retried;
        // this overload leaves svgaHeadgearUrl unchanged.
        if (svgaHeadgearView != null && svgaHeadgearView?.width == 0) {
            return
        }
        // The suffix check ignores case, so .SVGA also selects the animation.
        if (headgear.lowercase(Locale.getDefault()).endsWith(POSTFIX_SVGA) ) {
            headgearView?.visibility = View.GONE
            svgaHeadgearView?.apply {
                visibility = View.VISIBLE
                startSVGAAnim(headgear, -1 )
            }
        } else {
            svgaHeadgearView?.stopAnimation()
            headgearView?.visibility = View.VISIBLE
            svgaHeadgearView?.visibility = View.GONE
            loadImage?.loadImage(headgearView, headgear, headgearView?.width ?:0, TYPE_HEADGEAR)
        }
    }

    fun loadHeadgear(headgear: String?, size: Int) {
        // Null or empty input falls back to the icon_head_wear_empty drawable.
        if (TextUtils.isEmpty(headgear)) {
            cancelSvgaHeader()
            loadHeadgear(R.drawable.icon_head_wear_empty)
            return
        }
        if (headgear!!.lowercase(Locale.getDefault()).endsWith(POSTFIX_SVGA)) {
            headgearView?.visibility = View.GONE
            svgaHeadgearView?.visibility = View.VISIBLE
            // Kept so onAttachedToWindow can restart the animation after reattachment.
            svgaHeadgearUrl = headgear;
            svgaHeadgearView?.let{
                it.startSVGAAnim(headgear, -1 )
            }
        } else {
            cancelSvgaHeader()
            loadImage?.loadImage(headgearView, headgear, size, TYPE_HEADGEAR)
        }
    }

    fun setAvatarScaleType(scaleType: ImageView.ScaleType) {
        avatar.scaleType = scaleType
    }

    fun setAvatarResId(resId: Int) {
        avatar.setImageResource(resId)
    }
    private fun cancelSvgaHeader() {
        headgearView?.visibility = View.VISIBLE;
        svgaHeadgearView?.visibility = View.GONE;
        svgaHeadgearUrl = ""
        // Clearing the URL keeps onAttachedToWindow from restarting a cancelled animation.
        svgaHeadgearView?.stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts only if a URL is stored and the SVGA overlay is still visible, undoing the stop
        // in onDetachedFromWindow.
        if (svgaHeadgearUrl.isNotEmpty() && svgaHeadgearView?.visibility == VISIBLE) {
            svgaHeadgearView?.startSVGAAnim(svgaHeadgearUrl, -1 )
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        svgaHeadgearView?.stopAnimation()
    }
    companion object {
        /** View 尺寸与头像尺寸之比*/
        const val AVATAR_PROPORTION = 1.2F

        const val POSTFIX_SVGA = ".svga"

        /** 加载头像类型*/
        const val TYPE_AVATAR = 0;

        /** 加载挂件类型*/
        const val TYPE_HEADGEAR = 1;

        /**
         * Shared by every AvatarView; while it is null, avatar and static frame images are not
         * loaded.
         */
        @JvmStatic
        var loadImage: LoadImageCallback? = null
    }
}
