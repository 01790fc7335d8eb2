/*
 * Builds a fresh PayRepository on every call, for module-internal use.
 */
package com.biz.payclient.data

internal fun createPayRepository(): PayRepository {
    return PayRepository()
}
