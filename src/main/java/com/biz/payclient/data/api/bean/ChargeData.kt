/*
 * Holds the charge catalog from the payment API and regroups its products by payment source. The
 * private transform walks chargeSourceList first, giving each source copied tapList items, then
 * appends one Google group built from list; the two public methods differ only in how they collect
 * those pairs.
 */
package com.biz.payclient.data.api.bean

import com.biz.utils.case
import com.biz.utils.then
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChargeData : Serializable {

    @SerializedName("items")
    var list: List<ChargeDetail>? = null

    @SerializedName("tapItems")
    var tapList: List<ChargeDetail>? = null

    var params: HashMap<String, String>? = null

    var balance: Long = 0L


    /**
     * 是否有首充优惠
     */
    @SerializedName("haveFirstTopUp")
    var isShowFirstPay = false

    @SerializedName("tapSources")
    var chargeSourceList: List<ChargeSource>? = null

    var showAgentEntry: Int = 0

    var agentBalance: Long? = 0L
    var roomJournal: Long? = 0L

    fun isShowAgentEntrance(): Boolean {
        return showAgentEntry == 1
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun transformChargePageData(): LinkedHashMap<ChargeSource, List<ChargeDetail>> {
        // LinkedHashMap keeps insertion order, so sources come out in transform's order, with
        // Google last.
        val result = LinkedHashMap<ChargeSource, List<ChargeDetail>>()
        transform { source, items ->
            result[source] = items
        }
        return result
    }

    fun transformWalletChargeData(): List<WalletChargeGroup> {
        val result = ArrayList<WalletChargeGroup>()
        transform { source, items ->
            result.add(WalletChargeGroup(source, items))
        }
        return result
    }
    private fun transform(onAdd: (ChargeSource, List<ChargeDetail>) -> Unit) {
        chargeSourceList?.forEach { source ->
            val items = ArrayList<ChargeDetail>()
            val indexes = ArrayList<Int>()
            // An empty relateList means the source offers every tapList item; otherwise relateList
            // names the positions to take.
            if (source.relateList.isEmpty()) {
                tapList?.let {
                    indexes.addAll(it.indices)
                }
            } else {
                indexes.addAll(source.relateList)
            }
            for (index in indexes) {
                // Example: with three tapList items and relateList [2, 5], index 2 is copied while
                // index 5 throws out of range, is caught and skipped, leaving one item; a null
                // tapList yields none.
                try {
                    // Copying keeps each source's items apart, so setting sourceId below cannot
                    // overwrite the value another source set on a shared entry.
                    tapList?.get(index)?.copy()
                } catch (ex: Exception) {
                    null
                }?.let {
                    it.sourceId = source.id
                    items.add(it)
                }
            }
            source.hasBonus = true
            onAdd(source, items)
        }

        //谷歌支付
        list?.case {
            isNotEmpty()
        }?.then {
            // Reached only when list is non-null and passes the isNotEmpty predicate, after all
            // tap sources.
            val chargeSource = ChargeSource(ChargeDetail.SOURCE_GOOGLE,
                    "Google Pay",
                    listOf("https://cdn.example/oversea-gameplatform/online/default_headIcon/icon_google_pay.png"),
                    emptyList())
            chargeSource.hasBonus = false
            // These items are not copied, so sourceId is written onto the original list entries.
            this.forEach {
                it.sourceId = chargeSource.id
            }
            onAdd(chargeSource, this)
        }
    }
}
