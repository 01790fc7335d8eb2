/*
 * Supplies gift panel data, running each request on the IO dispatcher. getGiftList serves the
 * shared cache while it is valid. Otherwise it fetches for the SIM country, splits the first
 * category's visible gifts into pages of eight, and stores them with the server's expiry. The
 * other calls forward to the API and unwrap the response.
 */
package com.biz.roomlogic.module.view.gift.panel

import com.biz.netlib.RetrofitFactory
import com.biz.netlib.util.parseApiResponse
import com.biz.payclient.data.api.bean.UserBalance
import com.biz.roomlogic.module.view.gift.bean.Gift
import com.biz.roomlogic.module.view.gift.bean.GiftPanelPageData
import com.biz.roomlogic.module.view.gift.bean.GiftResult
import com.biz.utils.PhoneUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.ceil

class GiftPanelRepository {

    private val api: GiftPanelApi = RetrofitFactory.getApi(GiftPanelApi::class.java)
    private val cache: GiftPanelCache = GiftPanelCache.instance

    private val perPageCount = 8

    suspend fun getGiftList(): List<GiftPanelPageData> = withContext(Dispatchers.IO) {
        val pageList = ArrayList<GiftPanelPageData>();
        // 缓存未过期时用缓存；否则拉取礼物列表，第一个分类分页后缓存到过期时间
        val cached = cache.get()
        if (cached != null) {
            pageList.addAll(cached)
            return@withContext pageList
        }
        val result: GiftResult = api.fetchGiftList(PhoneUtil.simCountryIso).parseApiResponse()
        // If the server returns no category, the empty list comes back and the cache is left as it
        // was, so the next call fetches again.
        val category = result.categoryList?.firstOrNull() ?: return@withContext pageList
        pageList.addAll(transform(category.giftList ?: emptyList(), perPageCount))
        // A missing expiry becomes 0, which leaves the cache already expired.
        cache.update(category, pageList, result.expireTime ?: 0L)
        return@withContext pageList
    }

    suspend fun getUserBalance(): UserBalance = withContext(Dispatchers.IO) {
        return@withContext api.fetchUserBalance(PhoneUtil.simCountryIso, "0").parseApiResponse()
    }

    private fun transform(gifts: List<Gift>, perPageCount: Int): List<GiftPanelPageData> {
        val validGifts = gifts.filter { it.isShow() }
        // Rounds up. For example, 19 visible gifts give ceil(19 / 8) = 3 pages holding 8, 8 and 3
        // gifts, and no visible gifts give no pages.
        val pageSize = ceil(validGifts.size.toDouble() / perPageCount).toInt()

        return ArrayList<GiftPanelPageData>(pageSize).also {
            for (i in 0 until pageSize) {
                val pageGifts = ArrayList<Gift>(perPageCount)
                for (j in i * perPageCount until (i + 1) * perPageCount) {
                    if (j > (validGifts.size - 1)) {
                        break
                    }
                    pageGifts.add(validGifts[j])
                }
                it.add(GiftPanelPageData(pageGifts))
            }
        }
    }


    suspend fun sendGift(param: SendGiftParam): SendGiftResult {
        return withContext(Dispatchers.IO) {
            return@withContext api.sendGift(param).parseApiResponse()
        }
    }

    suspend fun endCombo(param: SendGiftParam): SendGiftResult {
        return withContext(Dispatchers.IO) {
            return@withContext api.endCombo(param).parseApiResponse()
        }
    }
}
