/*
 * Event object carrying an optional user, which is null when omitted.
 */
package com.biz.roomlogic.event

import com.biz.roomlogic.entity.UserBean

class ShowGiftPanelEvent(val user: UserBean? = null)
