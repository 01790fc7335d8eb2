/*
 * Connects the gift panel screen to GiftPanelRepository. It builds the panel's initial data from
 * the gift list and the user's balance, and it builds a SendGiftParam for each send and each combo
 * end. Both send paths address one receiver and read the category from the shared GiftPanelCache
 * instance at call time.
 */
package com.biz.roomlogic.module.view.gift.panel

import com.biz.payclient.data.api.bean.UserBalance
import com.biz.roomlogic.module.view.gift.bean.GiftPanelData
import com.biz.roomlogic.module.view.gift.bean.User
import com.biz.widget.mvvm.BaseViewModel

class GiftPanelViewModel : BaseViewModel() {

    private val repository = GiftPanelRepository()

    /**
     * 获取礼物面板初始化数据 （礼物面板数据和用户余额）
     */
    suspend fun launchGiftPanelData(userList: List<User>): GiftPanelData {
        // The two repository calls run one after the other in this coroutine, so the balance is
        // requested only after the gift list returns.
        val giftList = repository.getGiftList()
        val balance: UserBalance = repository.getUserBalance()
        return GiftPanelData(userList, giftList, balance)
    }

    /**
     * 预加载礼物列表
     */
    suspend fun preloadGiftList() {
        // The returned list is discarded; any effect of this call lies in the repository.
        repository.getGiftList()
    }

    /**
     * 发送礼物
     */
    suspend fun sendGift(
        receiverUid: String,
        productId: String,
        roomId: String,
        productNum: Int
    ): SendGiftResult {
        val category = GiftPanelCache.instance.categoryId
        val sendGiftParam =
            SendGiftParam(
                receiverUserId = listOf(receiverUid),
                productId = productId, roomId = roomId, category = category,
                productNum = productNum
            )
        return repository.sendGift(sendGiftParam)
    }

    /**
     * 结束连击
     */
    suspend fun endCombo(
        receiverUid: String,
        productId: String,
        roomId: String,
    ): SendGiftResult {
        val category = GiftPanelCache.instance.categoryId
        // productNum is omitted here, so the parameter carries its default of 1.
        val sendGiftParam =
            SendGiftParam(
                receiverUserId = listOf(receiverUid),
                productId = productId, roomId = roomId, category = category
            )
        return repository.endCombo(sendGiftParam)
    }
}
