/*
 * Pairs a value with a precomputed boolean for case_/then/elze chains.
 */
package com.biz.utils

data class CaseResult<T>(
    val value: T,
    val condition: Boolean
)
