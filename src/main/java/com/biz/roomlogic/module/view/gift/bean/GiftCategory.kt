package com.biz.roomlogic.module.view.gift.bean

import java.io.Serializable

/**
 * One gift category of /gift/list (categoryDetails); its id is sent as category with each gift.
 */
class GiftCategory : Serializable {
    var id: Int? = null
    var giftList: List<Gift>? = null
}
