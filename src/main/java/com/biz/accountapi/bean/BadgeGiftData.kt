/*
 * Holds a base id, count, name and photo as a Parcelable data class, so instances can be written
 * to and rebuilt from an Android Parcel. The parcel constructor and writeToParcel must use the
 * same field order.
 */
package com.biz.accountapi.bean

import android.os.Parcel
import android.os.Parcelable

data class BadgeGiftData(
    val baseId: String?,
    var count: Int = 0,
    val name: String?,
    val photo: String?
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes (baseId, count, name, photo); changing one
     * order without the other shifts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baseId)
        parcel.writeInt(count)
        parcel.writeString(name)
        parcel.writeString(photo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator under the name CREATOR; newArray returns an all-null array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<BadgeGiftData> {
        override fun createFromParcel(parcel: Parcel): BadgeGiftData {
            return BadgeGiftData(parcel)
        }

        override fun newArray(size: Int): Array<BadgeGiftData?> {
            return arrayOfNulls(size)
        }
    }
}
