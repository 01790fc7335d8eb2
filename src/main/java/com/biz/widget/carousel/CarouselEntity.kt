package com.biz.widget.carousel

/**
 * One item a carousel shows: ICarouseView binds it to an item view and reacts when it becomes
 * current.
 */
open class CarouselEntity
