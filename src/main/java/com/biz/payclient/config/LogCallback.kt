/*
 * Single-method interface that receives log fields as varargs, alternating keys and values.
 */
package com.biz.payclient.config

fun interface LogCallback {

    fun callback(vararg string: String)
}
