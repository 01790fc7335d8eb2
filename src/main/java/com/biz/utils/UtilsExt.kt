package com.biz.utils

/**
 * dp 转 px（同 UIUtils.getPixels）。不放在 ExtKt.kt：那里 Int.dp 的 getter 已是 ExtKtKt.getDp(int)。
 */
fun getDp(value: Int): Int = UIUtils.getPixels(value)

/**
 * 条件成立时返回自身，否则返回 null，如 list?.case { isNotEmpty() }?.then { ... }
 */
inline fun <T> T.case(condition: T.() -> Boolean): T? = if (condition()) this else null

/**
 * 以自身为接收者执行 block 并返回自身
 */
inline fun <T> T.then(block: T.() -> Unit): T = apply(block)
