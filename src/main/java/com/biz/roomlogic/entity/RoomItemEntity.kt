/*
 * A room list entry that is Parcelable but writes only roomId, roomName, typeName and type. After
 * a parcel round trip, every other field is back at its default. Equality and the hash depend on
 * roomId alone, so entries with the same roomId are treated as duplicates in sets and maps.
 */
package com.biz.roomlogic.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class RoomItemEntity() : Parcelable {

    var type: Int = 0
    var roomId: String? = ""
    var ownerId: String? = ""
    var modeId: String? = ""
    var channelType: String? = ""
    var roomUserNum: Int = 0// 房间人数
    var roomName: String? = ""
    var typeName: String? = null// 分组名称
    var notice: String? = null// 房间公告
    var photo: String? = null// 房间封面
    var hostList: List<ListUserProfile>? = null// 主持人列表
    var coverImageUrl: String? = null//房间封面

    var specialMark: String? = null//特殊标记角标url
    var specialMarkWidth: Int? = null//特殊标记宽
    var specialMarkHeight: Int? = null//特殊标记高
    var headWear: String? = null
    var banner: List<BannerEntity>? = null//房间内热门、活动banner

    var rankBanner: List<BannerEntity>? = null// 排名banner
    var roomNotice: String? = null// 房间具体公告
    var roomOwnerCountry: String? = null// 房主地区区号

    /**
     * Reads fields in the same order that writeToParcel writes them; changing one order without
     * the other puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        roomId = parcel.readString()
        roomName = parcel.readString()
        typeName = parcel.readString()
        type = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roomId)
        parcel.writeString(roomName)
        parcel.writeString(typeName)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return if (other is RoomItemEntity) {
            // TextUtils.equals treats two null roomIds as equal.
            TextUtils.equals(other.roomId, roomId)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // A null roomId hashes to 0, which agrees with equals treating two null ids as equal.
        return roomId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "roomId =$roomId;roomName=$roomName"
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RoomItemEntity> {
        override fun createFromParcel(parcel: Parcel): RoomItemEntity {
            return RoomItemEntity(parcel)
        }

        override fun newArray(size: Int): Array<RoomItemEntity?> {
            return arrayOfNulls(size)
        }
    }

}
