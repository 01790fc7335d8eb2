/*
 * Callback for showing the head-wear dot and toggling the badge dot.
 */
package com.biz.chatapi

interface GetHeadWearCallback {
    fun showHeadWearDot()
    fun showBadgeDot(show:Boolean)
}
