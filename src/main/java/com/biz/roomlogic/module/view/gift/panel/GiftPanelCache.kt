/*
 * Holds one shared copy of the paged gift panel data with an absolute expiry time, plus the raw
 * gift list of the cached category for name lookups. The repository reads it through get, which
 * yields null once expired, and refills it through update after a fetch; invalid forces the next
 * read to miss. cacheGiftEffect runs that repository path in the background and preloads each
 * gift's image and effect resource.
 */
package com.biz.roomlogic.module.view.gift.panel

import com.biz.gift.gifteffect.GiftVideoEffectResourceHelper
import com.biz.gift.gifteffect.bean.im.GiftCustomInfo
import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.GiftCategory
import com.biz.roomlogic.module.view.gift.bean.GiftPanelPageData
import com.biz.utils.module_log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GiftPanelCache {

    var categoryId = 0
    /**
     * Compared with System.currentTimeMillis, so it is an absolute time in milliseconds; the
     * initial 0 makes every get miss until update runs.
     */
    private var expireTime: Long = 0   // 缓存的截至时间（过期就重新拉取）
    private var cache: ArrayList<GiftPanelPageData> = ArrayList()
    private val languageGiftList = ArrayList<Gift>()

    /**
     * A null result tells the caller to refetch; an expiry equal to the current millisecond still
     * counts as valid.
     */
    fun get(): List<GiftPanelPageData>? {
        if (System.currentTimeMillis() > expireTime) {
            return null
        } else {
           return  cache
        }
    }

    /**
     * 缓存礼物相关资源
     */
    fun cacheGiftEffect() {
        // Calling getGiftList here also refreshes the cache when it has expired, so preloading and
        // fetching share one path.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val giftList = GiftPanelRepository().getGiftList()
                if (giftList.isEmpty()) {
                    return@launch
                }
                giftList.forEach {
                    if (it.list.isNullOrEmpty()) {
                        return@forEach
                    }
                    it.list.forEach { it1 ->
                        ImageLoaderUtil.loadImageEmptyView(it1.image, 0)
                        val customInfo = it1.giftEffect
                        // Only gifts whose effect has a non-empty resource URL are pre-checked.
                        if (!customInfo?.resourceUrl.isNullOrEmpty()) {
                            GiftVideoEffectResourceHelper.getInstance().
                                    preCheckRenderResource(customInfo?.resourceId, customInfo?.resourceUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Clears and refills the existing lists in place rather than replacing them.
     */
    fun update(category: GiftCategory, cache: List<GiftPanelPageData>, expireTime: Long) {
        this.cache.clear()
        this.cache.addAll(cache)
        this.expireTime = expireTime
        this.categoryId = category.id ?: 0
        LogUtils.i("categoryId: ${category.id}")
        languageGiftList.clear()
        category.giftList?.let {
            languageGiftList.addAll(it)
        }
    }

    fun invalid() {
        expireTime = 0
    }



    /**
     * Builds a probe Gift with only productId and bid set and finds it with indexOf, so a match
     * depends on Gift's equality. With no match the info's own name is used, and a null name
     * becomes an empty string.
     */
    fun getGiftName(info: GiftCustomInfo?) : String {
        val gift = Gift()
        gift.productId = info?.id ?: ""
        gift.bid = info?.bid ?: ""
        var giftName : String? = null
        val databaseList = ArrayList<Gift>()
        databaseList.addAll(languageGiftList)
        val index = databaseList.indexOf(gift)
        try {
            if (index in 0..(databaseList.size - 1)) {
                giftName = databaseList[index].name
            } else {
                giftName = info?.name
            }
        } catch (e: Exception) {
            giftName = info?.name
        }
        return giftName ?: ""
    }

    companion object {
        @JvmStatic
        val instance: GiftPanelCache by lazy {
            GiftPanelCache()
        }
    }

}
