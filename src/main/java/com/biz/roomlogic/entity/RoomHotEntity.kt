/*
 * Groups a room list with the receive, send and room rank lists and banners; every field starts as
 * null.
 */
package com.biz.roomlogic.entity

import java.util.ArrayList

class RoomHotEntity {

    var roomList: RoomListEntity? = null

    var receiveRankList: ArrayList<RankBannerEntity>? = null
    var sendRankList: ArrayList<RankBannerEntity>? = null
    var roomRankList: ArrayList<RankBannerEntity>? = null
    var bannerList: ArrayList<BannerEntity>? = null

}
