/*
 * A Gson-mapped user whose identity is the uid alone.
 */
package com.biz.gift.gifteffect.bean

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class User(
    val uid: String,
    val name: String,
    val age: String?,
    @SerializedName(value = "photo", alternate = ["avatar"]) val avatar: String,
    @SerializedName(value = "sex") val gender: String?,
    val seatId: Int?
) : Serializable {
    /**
     * Two users with the same uid are equal even if their other fields differ. hashCode uses the
     * uid as well, so this stays consistent with equals.
     */
    override fun equals(other: Any?): Boolean {
        return (other is User) && TextUtils.equals(other.uid, uid)
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
