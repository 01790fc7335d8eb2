/*
 * Plays gift animations that travel along a path from sender to receiver, one at a time. addData
 * preloads the gift image through ImageLoaderUtil. A loaded gift is queued in messageQueue and
 * start() hands it to the view. A failed load reposts AddPathGiftAnimEvent, so handleEvent calls
 * addData again. errorMap holds a failure count keyed by the MD5 of the image URL; it is shared by
 * load failures here and by the view's loadImageFailed callback, and cleared for a URL when its
 * animation ends. The view's endAnim callback drives the queue by calling start() for the next
 * gift.
 */
package com.biz.roomlogic.module.cell

import android.graphics.Bitmap
import android.view.View
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.imageloader.ImageLoaderUtil
import com.biz.imageloader.ImageLoadingListener
import com.biz.roomlogic.R
import com.biz.roomlogic.module.event.AddPathGiftAnimEvent
import com.biz.roomlogic.module.helper.GiftPathHelper
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.view.gift.GiftPathView
import com.biz.utils.EncryptUtils
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap

class GiftPathCell : RoomCell<GiftPathView>() {

    /**
     * Gifts whose image has loaded and that are waiting for the running animation to finish;
     * start() takes one item per call.
     */
    private val messageQueue = ArrayDeque<GiftInfoBean>()
    private val errorMap = ConcurrentHashMap<String, Int>()

    override fun getLayoutId() = R.layout.layout_room_path_gift

    override fun handleEvent(roomEvent: Any) {
        when (roomEvent) {
            is AddPathGiftAnimEvent -> {
                roomEvent.giftInfo ?: return
                addData(roomEvent.giftInfo!!)
            }
        }
    }

    override fun onAttach() {
        super.onAttach()
        // Set after the base class registers for events, so each finished animation clears its
        // image's failure count and pulls the next queued gift.
        mView?.endAnim = { data ->
            removeError(data?.customInfo?.img)
            start()
        }

        // The view reports that it could not show the image; the gift is loaded again unless
        // checkErrorImage says the retry limit is reached.
        mView?.loadImageFailed = loadImageFailed@{ bean ->
            if (bean == null || checkErrorImage(bean.customInfo?.img)) {
                return@loadImageFailed
            } else {
                addData(bean)
            }
        }
    }

    override fun changeRoomModel(roomModel: Int) {
    }

    private fun removeError(url : String?) {
        if (url == null) return
        val md5 = EncryptUtils.getMD5(url)
        errorMap.remove(md5)
    }

    // Counts load failures per image URL; true when the URL is missing or has failed too often
    private fun checkErrorImage(url: String?): Boolean {
        if (url == null) return true

        val md5 = EncryptUtils.getMD5(url)
        val currentCount = errorMap[md5]
        if (currentCount == null) {
            errorMap[md5] = 1
            return false
        } else {
            // Worked count: failures one to three leave counts 1, 2 and 3 and return false; the
            // fourth failure sees 3, drops the entry and returns true. A URL therefore gets three
            // retries before the gift is dropped.
            if (currentCount < 3) {
                errorMap[md5] = currentCount + 1
                return false
            } else {
                errorMap.remove(md5)
                return true
            }
        }
    }

    private fun addData(data: GiftInfoBean) {
        ImageLoaderUtil.loadImage(data.customInfo?.img, 0, null, object : ImageLoadingListener {
            override fun onLoadingCancelled(imageUri: String?, view: View?) {

            }

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: Any?) {
                if (checkErrorImage(imageUri)) {
                    return
                } else {
                    // A retry goes back through the event bus as a new AddPathGiftAnimEvent rather
                    // than calling addData directly.
                    RoomEventHelper.postEvent(AddPathGiftAnimEvent(data))
                }
            }

            override fun onLoadingStarted(imageUri: String?, view: View?) {
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                messageQueue.addLast(data)
                start()
            }

        }, null)

    }

    private fun start() {
        // Does nothing while an animation runs; endAnim calls back here once it finishes.
        if (mView != null && !mView!!.isRunAnim()) {
            val data = messageQueue.pollFirst() ?: return

            // A missing sender or receiver uid is looked up as an empty string.
            val startPoint =
                GiftPathHelper.instance.getViewPointByUid(data.sender?.uid ?: "", sender = true)
            val endPoint =
                GiftPathHelper.instance.getViewPointByUid(data.receiver?.uid ?: "", sender = false)

            mView?.setAnimStartPoint(startPoint.x, startPoint.y)
            mView?.setAnimEndPoint(endPoint.x, endPoint.y)

            mView?.setPathData(data)
        }
    }
}
