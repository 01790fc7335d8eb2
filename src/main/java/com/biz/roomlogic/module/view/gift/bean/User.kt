/*
 * Recipient user for the gift panel; Gson reads avatar from "photo" or "avatar" and gender from
 * "sex".
 */
package com.biz.roomlogic.module.view.gift.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class User(
        val uid: String,
        val name: String,
        val age: String?,
        @SerializedName(value = "photo", alternate = ["avatar"])
        val avatar: String,
        @SerializedName(value = "sex")
        val gender: String?,
        val seatId: Int?
) : Serializable {

    /**
     * Identity rests only on uid, so users differing in name or seat still compare equal and hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (other is User) {
            return TextUtils.equals(other.uid, uid)
        }
        return false
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }
}
