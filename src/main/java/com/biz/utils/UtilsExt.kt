package com.biz.utils

/**
 * dp 转 px（同 UIUtils.getPixels）。不放在 ExtKt.kt：那里 Int.dp 的 getter 已是 ExtKtKt.getDp(int)。
 */
fun getDp(value: Int): Int = UIUtils.getPixels(value)

/**
 * case 条件成立时的值。then 只定义在它上面：若定义在任意 T 上，会与 CaseResult.then 重载冲突。
 */
class CaseValue<T>(val value: T)

/**
 * 条件成立时返回包含自身的 CaseValue，否则返回 null，如 list?.case { isNotEmpty() }?.then { forEach { ... } }
 */
inline fun <T> T.case(condition: T.() -> Boolean): CaseValue<T>? = if (condition()) CaseValue(this) else null

/**
 * 以值为接收者执行 block 并返回该值
 */
inline fun <T> CaseValue<T>.then(block: T.() -> Unit): T = value.apply(block)
