/*
 * Result marker for a request in progress; it carries no data.
 */
package com.biz.netlib.util

class Loading<out T> : Result<T>()
