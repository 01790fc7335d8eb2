package com.biz.roomlogic.entity

/**
 * A banner of the hot list: an operations banner from the server (id, pic, url, jumpType), or a
 * rank banner built on the client (rankListType, rankList).
 */
class BannerEntity {
    var id: String? = null
    var pic: String? = null
    // 跳转链接
    var url: String? = null
    // "1" 不跳转，"2" 网页，其它为应用内链接
    var jumpType: String? = null
    // 0 房间榜，1 送礼榜，2 收礼榜
    var rankListType: Int? = null
    var rankList: List<RankBannerEntity>? = null
}
