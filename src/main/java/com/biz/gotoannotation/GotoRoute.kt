package com.biz.gotoannotation

/**
 * 跳转路由支持的注解
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class GotoRoute(val host: String, val path: String)
