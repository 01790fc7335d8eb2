/*
 * Plays a burst of up to 30 copies of a gift image, each a GiftPathDrawable that flies from
 * startPoint through the screen centre to endPoint, staggered in time. setPathData loads the
 * cached image, then builds, starts and stores the drawables in list. Each drawable invalidates
 * this view, and onDraw paints all of them. The end callback, created on attach, removes finished
 * drawables and reports endAnim once the list is empty. Start and end points must be set before
 * setPathData, because each drawable copies them when it is created.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.imageloader.ImageLoaderUtil
import com.biz.utils.AppDirUtils
import com.biz.utils.BitmapUtils
import com.biz.utils.UIUtils

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class GiftPathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): AppCompatImageView(context, attrs, defStyleAttr){
    private var bean:GiftInfoBean? = null

    private var bitmap:Bitmap? = null
    /**
     * Copy-on-write, so removing a finished drawable from the end callback leaves any forEach in
     * progress working on its own snapshot.
     */
    private val list = CopyOnWriteArrayList<GiftPathDrawable>()

    private val startPoint = Point()
    private val endPoint = Point()

    private val size = UIUtils.getPixels(150f)

    private var errorCount = 0

    /**
     * Assigned in onAttachedToWindow and copied into each drawable by setPathData, so drawables
     * created before attach get null, never report their end, and endAnim does not fire for them.
     */
    private var endCallback: GiftPathDrawable.EndCallback? = null

    var endAnim:((bean:GiftInfoBean?)->Unit)? = null
    var loadImageFailed:((bean:GiftInfoBean?)->Unit)? = null

    private val stayTime = 400L
    private val delayTime = 80L
    fun setAnimStartPoint(x:Int, y:Int){
        startPoint.x = x
        startPoint.y = y
    }

    fun setAnimEndPoint(x:Int, y:Int){
        endPoint.x = x
        endPoint.y = y
    }

    fun setPathData(bean:GiftInfoBean?){
        stopAnim()
        this.bean = bean
        if(bean == null) return
        // A null repeatTimes means 30, and larger values are capped at 30; zero or less creates no
        // drawables, so endAnim never fires for that bean.
        var count = bean.customInfo?.repeatTimes?:30
        if(count > 30) count = 30
        val file = File(AppDirUtils.getCatchImage(), ImageLoaderUtil.getImageCacheFileName(bean.customInfo?.img))
        if(!file.exists()){
            loadImageFailed?.invoke(bean)
            return
        }
        // Decoded with size as the target in both dimensions; a result still smaller on either
        // side is scaled up with CENTER_CROP to size x size.
        bitmap = BitmapUtils.decodeOptimized(file.absolutePath,size, size)
        bitmap?.apply {
            if(width < size || height < size){
                bitmap = BitmapUtils.scale(this, size.toFloat(), size.toFloat(), ImageView.ScaleType.CENTER_CROP,true)
            }
        }
        if(!BitmapUtils.canUse(bitmap)){
            loadImageFailed?.invoke(bean)
            return
        }
        for(i in 0 until count){
            val drawable = GiftPathDrawable(bitmap)
            // Timing with count 30: drawable i starts at i*80 ms and reaches the centre at
            // i*80+1000. It then waits 400+(29-i)*80 plus its startDelay of i*80, so its second
            // half begins at 1400+29*80+i*80. All copies gather at the centre; the first leaves
            // 400 ms after the last arrives, and the rest follow 80 ms apart.
            drawable.delayTime = stayTime + (count - 1 - i) * delayTime
            drawable.setStartPoint(startPoint.x, startPoint.y)
            drawable.setEndPoint(endPoint.x, endPoint.y)
            drawable.startAnim(this, i * delayTime)
            drawable.endCallback = endCallback
            list.add(drawable)
        }
    }

    /**
     * Drawables are painted before super, so any image set on the ImageView itself lies on top of
     * them.
     */
    override fun onDraw(canvas: Canvas) {
        list.forEach {
            it.draw(canvas)
        }
        super.onDraw(canvas)
    }

    /**
     * Stops every drawable, which also cancels pending second-half starts, then hands the shared
     * bitmap to BitmapUtils.clear and empties the list.
     */
    fun stopAnim(){
        list.forEach {pathDrawable ->
            pathDrawable.stopAnim()

        }
        BitmapUtils.clear(bitmap)
        list.clear()
    }

    /**
     * True while any drawable has not yet reported its end; false after the last one is removed or
     * after stopAnim.
     */
    fun isRunAnim():Boolean{
        return list.isNotEmpty()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        endCallback = object : GiftPathDrawable.EndCallback{
            override fun end(drawable: GiftPathDrawable) {
                drawable.stopAnim()
                list.remove(drawable)
                // Only the last drawable to finish frees the shared bitmap, since the others still
                // draw it.
                if(list.isEmpty()){
                    BitmapUtils.clear(bitmap)
                    endAnim?.invoke(bean)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        endCallback = null
        BitmapUtils.clear(bitmap)
        stopAnim()
    }
}
