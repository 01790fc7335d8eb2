/*
 * Caches ConsumeCache records in an ObjectBox box, looked up and removed by order id and listed by
 * user id, with every string match ignoring letter case. One shared instance holds the box once
 * setBox has bound it. save, delete, query and queryAll each put an entity or build a query on
 * that box. Every method swallows any exception, so a failure looks the same as a missing record:
 * nothing happens, or the result is null or an empty list.
 */
package com.biz.payclient.data.db

import com.biz.payclient.data.db.bean.ConsumeCache
import com.biz.payclient.data.db.bean.ConsumeCache_

import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.query.QueryBuilder

class ConsumeCacheController {

    /**
     * Stays null until setBox runs, and every method reaches ObjectBox only through a safe call on
     * this field.
     */
    private var box: Box<ConsumeCache>? = null

    companion object {
        /**
         * Built on first access; lazy's default synchronized mode gives every thread the same
         * controller.
         */
        val instance: ConsumeCacheController by lazy {
            ConsumeCacheController()
        }
    }

    // Must be called before any other operation; until then all calls are no-ops.
    fun setBox(store: BoxStore) {
        box = store.boxFor(ConsumeCache::class.java)
    }

    fun save(entity: ConsumeCache) {
        try {
            // put inserts the entity when its id is 0, and ObjectBox then assigns it a new id; any
            // other id overwrites the stored record with that id.
            box?.let {
                it.put(entity)
            }
        } catch (e: Exception) {
        }
    }

    fun delete(orderId: String) {
        try {
            // remove() deletes every match, so records with orderId "ab1" and "AB1" are both
            // removed.
            box?.query()?.apply {
                equal(
                    ConsumeCache_.orderId,
                    orderId,
                    QueryBuilder.StringOrder.CASE_INSENSITIVE
                )
            }
                ?.build()
                ?.remove()
        } catch (e: Exception) {
        }
    }

    fun query(orderId: String): ConsumeCache? {
        var consumeCache: ConsumeCache? = null
        try {
            // findFirst yields null when nothing matches, so null means no record, no box yet, or
            // a caught failure.
            consumeCache = box?.query()
                ?.apply {
                    equal(
                        ConsumeCache_.orderId,
                        orderId,
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }
                ?.build()
                ?.findFirst()
        } catch (e: Exception) {
        }
        return consumeCache
    }

    fun queryAll(userId: String): List<ConsumeCache> {
        return try {
            val query = box?.query()
                ?.apply {
                    equal(
                        ConsumeCache_.userId,
                        userId,
                        QueryBuilder.StringOrder.CASE_INSENSITIVE
                    )
                }
                ?.build()?.let {
                    it.find()
                }

            // query is null only when box is null; that case and a thrown exception both give an
            // empty list.
            query ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
