/*
 * Describes one chargeable source parsed from JSON, with the JSON key relaItems read into
 * relateList.
 */
package com.biz.payclient.data.api.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChargeSource(
    val id: Int,
    val name: String,
    val images: List<String>,
    @SerializedName("relaItems")
    val relateList: List<Int>,
) : Serializable {
    var hasBonus: Boolean = true


    /**
     * Two sources are equal whenever their ids match, even if the name, images, relateList or
     * hasBonus differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is ChargeSource && other.id == id;
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + relateList.hashCode()
        return id
    }

    /**
     * Traced: an id of -2021 logs as "google", and an id of 15 logs as "15".
     */
    val logId: String
        get() = if (id == -2021) "google" else id.toString()

}
