/*
 * Caches PurchaseCache records in ObjectBox through one lazily created shared instance, which only
 * does anything after setBox has bound the box. Lookups and deletes by order id and listings by
 * user id all compare strings without regard to letter case. Each call catches any exception, so
 * save and delete fail silently and query or queryAll return null or an empty list.
 */
package com.biz.payclient.data.db

import com.biz.payclient.data.db.bean.PurchaseCache
import com.biz.payclient.data.db.bean.PurchaseCache_

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

class PurchaseCacheController {
    private var box: Box<PurchaseCache>? = null

    companion object {
        /**
         * lazy's default synchronized mode makes this one controller shared by all threads.
         */
        val instance: PurchaseCacheController by lazy { PurchaseCacheController() }
    }

    // Must be called before any other operation; until then all calls are no-ops.
    fun setBox(store: BoxStore) {
        box = store.boxFor(PurchaseCache::class.java)
    }

    fun save(entity: PurchaseCache) {
        try {
            // An entity whose id is 0 is inserted and receives a new id; otherwise the stored
            // record with that id is replaced.
            box?.let {
                it.put(entity)
            }
        } catch (e: Exception) {
        }
    }

    fun delete(orderId: String) {
        try {
            // Every record whose orderId matches, ignoring case, is removed, not only the first.
            box?.query()?.apply {
                equal(
                    PurchaseCache_.orderId,
                    orderId,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
                ?.build()
                ?.remove();
        } catch (e: Exception) {
        }
    }

    fun query(orderId: String): PurchaseCache? {
        var purchaseCache: PurchaseCache? = null
        try {
            // null covers three cases: no match, setBox not yet called, or a swallowed exception.
            purchaseCache = box?.query()
                ?.apply {
                    equal(
                        PurchaseCache_.orderId,
                        orderId,
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }
                ?.build()
                ?.findFirst();
        } catch (e: Exception) {
        }
        return purchaseCache
    }

    fun queryAll(userId: String): List<PurchaseCache> {
        return try {
            // A null box short-circuits the chain to the elvis fallback, giving an empty list.
            box?.query()
                ?.apply {
                    equal(
                        PurchaseCache_.userId,
                        userId,
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }
                ?.build()
                ?.let {
                    it.find()
                }
                ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
