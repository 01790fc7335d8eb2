/*
 * Callback for an image load's start, success and failure, each receiving the image URL.
 */
package com.biz.imageloader

interface ImageLoadCallback {
    /**
     * 图片加载成功
     */
    fun loadingSuc(url: String): Unit

    /**
     * 图片加载失败
     */
    fun loadingFail(url: String): Unit

    /**
     * 图片加载开始
     */
    fun loadingStart(url: String): Unit
}
