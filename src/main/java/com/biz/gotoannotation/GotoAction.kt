/*
 * Pairs a route path with the bundle carried to that route.
 */
package com.biz.gotoannotation

data class GotoAction<T>(val path: String, val bundle: T)
