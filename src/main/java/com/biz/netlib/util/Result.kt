/*
 * Sealed base for request states such as Loading and Failure.
 */
package com.biz.netlib.util

sealed class Result<out T>
