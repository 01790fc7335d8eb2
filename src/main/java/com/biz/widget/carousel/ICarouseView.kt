/*
 * Contract for carousel item views: create, bind a CarouselEntity, handle selection.
 */
package com.biz.widget.carousel

import android.content.Context
import android.view.View

interface ICarouseView {
    fun update(itemView: View, entity: CarouselEntity)
    fun select(entity: CarouselEntity)
    fun getView(context: Context): View
}
