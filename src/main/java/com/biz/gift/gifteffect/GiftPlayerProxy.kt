/*
 * Plays gift effect animations from incoming JSON messages, but only while the host activity is in
 * the foreground. The proxy observes the activity lifecycle: resume and pause toggle isForeground,
 * which gates playAnim and is also reported to the play manager through its view-status listener.
 * handleEffectMessage decodes a message into a GiftInfoBean, builds a play bean from it and queues
 * it. On destroy the manager's animations and data are reset before it is torn down.
 */
package com.biz.gift.gifteffect

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.utils.GsonUtils

import org.json.JSONObject

/**
 * Description:播放器代理
 */
class GiftPlayerProxy(activity: AppCompatActivity, playWholeView: GiftPlayWholeView) : LifecycleObserver {

    private var isForeground = false

    /**
     * Built on first use, so the manager and its view listener exist only once a gift is queued or
     * the activity is destroyed.
     */
    private val manager: GiftContinuityGiftPlayManager by lazy {
        GiftContinuityGiftPlayManager(playWholeView, 71).apply {
            setViewStatusListener { isForeground }
        }
    }

    init {
        activity.lifecycle.addObserver(this)
        activity.lifecycleScope.launchWhenResumed {
            isForeground = true
        }
    }

    fun handleEffectMessage(data: JSONObject?): GiftInfoBean? {
        // A null message returns null before anything is parsed or played.
        val  jsonStr = data?.optString("data")?:return null
        val giftInfo = GsonUtils.fromJson(jsonStr, GiftInfoBean::class.java)
        val bean = giftInfo?.createPlayerBean()
            ?: return null
        playAnim(bean)
        // The parsed info is returned even when the activity was in the background and nothing was
        // queued.
        return giftInfo
    }

    private fun playAnim(bean: ContinuityGiftPlayBean) {
        // Gifts that arrive while paused are dropped, not queued for later playback.
        if (!isForeground) {
            return
        }
        manager.addGiftAnim(bean)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isForeground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isForeground = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        manager.stopAnimAndResetData()
        manager.onDestroy()
    }

    companion object
}
