package com.biz.netlib.util

/**
 * A finished call's value; the other states are Loading and Failure.
 */
data class Success<out T>(val value: T) : Result<T>()
