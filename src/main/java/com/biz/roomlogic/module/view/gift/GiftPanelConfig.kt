/*
 * Grid size of one gift page: four columns, two rows.
 */
package com.biz.roomlogic.module.view.gift

object GiftPanelConfig {

    const val PAGE_COLUMN = 4
    const val PAGE_ROW = 2

}
