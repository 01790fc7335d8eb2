/*
 * Holds one rank entry's nullable position number and photo string.
 */
package com.biz.roomlogic.entity

class RankBannerEntity {
    var rank: Int? = null
    var photo: String? = null
}
