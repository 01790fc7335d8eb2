/*
 * A blind box gift item that can be passed through Android Parcels or Java serialization.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The
 * language-keyed nameMap backs getNameByLanguage, and status backs isActive.
 */
package com.biz.gift.gifteffect.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BlindBoxGift(
    val id: String,
    val icon:String
) : Parcelable, Serializable {

    val name: String = ""

    var nameMap: Map<String, String>? = null
        private set

    /**
     * Not written to or read from the Parcel, so it is always empty after unparceling.
     */
    val boxId:String = ""

    var tagName:String? = null
        private set

    var tagColorList: List<String>? = null
        private set

    var status:Int = 0
        private set

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "") {
        // Consumes the name slot written by writeToParcel, keeping the reads for the later fields
        // aligned. The value is discarded because name is a val fixed to an empty string.
        parcel.readString()
        nameMap = parcel.readHashMap(String::class.java.classLoader) as? Map<String, String>
        tagName = parcel.readString()
        tagColorList = parcel.createStringArrayList()
        status = parcel.readInt()
    }

    val isActive: Boolean
        get() = status == 1

    fun getNameByLanguage(language: String):String{
        // Example: with nameMap {"en": "Star"}, asking for "fr" returns "Star". A null map, or one
        // with neither key, returns an empty string.
        return nameMap?.get(language) ?: nameMap?.get("en") ?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(icon)
        parcel.writeString(name)
        parcel.writeMap(nameMap)
        parcel.writeString(tagName)
        parcel.writeStringList(tagColorList)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BlindBoxGift> {
        override fun createFromParcel(parcel: Parcel): BlindBoxGift {
            return BlindBoxGift(parcel)
        }

        override fun newArray(size: Int): Array<BlindBoxGift?> {
            return arrayOfNulls(size)
        }
    }
}
