/*
 * Picks and shows one of three reusable seat popups based on the current user's role and who sits
 * on the tapped seat. Users who are neither manager nor owner get NormalPopup. Managers and owners
 * get ManagerUserPopup for their own seat and ManagerPopup for anyone else's. Each popup is
 * created on first need and then reused.
 */
package com.biz.roomlogic

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.biz.accountapi.LoginRouter
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.module.helper.RoomInfoHelper

class MicPopupManager(private var context: Context) {

    private var managerPopup: ManagerPopup? = null
    private var normalPopup: NormalPopup? = null
    private var managerUserPopup: ManagerUserPopup? = null

    /**
     * Example: the owner tapping a seat whose uid equals LoginRouter.getUserId() gets
     * ManagerUserPopup, while the same tap by a plain user gets NormalPopup whatever the uid.
     */
    fun showPop(bean: RoomSeatInfo, view: View) {
        if (!RoomInfoHelper.getInstance().isRoomManager && !RoomInfoHelper.getInstance().isRoomOwn) {
            initNormalPopup()
            showPop(normalPopup, bean, view)
        } else {
            if (TextUtils.equals(bean.uid, LoginRouter.getUserId())) {
                initManagerUserPopup()
                showPop(managerUserPopup, bean, view)
            } else {
                initManagerPopup()
                showPop(managerPopup, bean, view)
            }
        }
    }

    /**
     * Gives the popup a new RoomSeatInfo and calls copy(data) on it instead of assigning bean
     * directly, then centres the popup on the view with zero offsets.
     */
    private fun showPop(popup: BaseMicPopup?, data: RoomSeatInfo, view: View) {
        popup?.data = RoomSeatInfo()
        popup?.data?.copy(data)
        popup?.show(view, 0, 0, Gravity.CENTER)
    }

    /**
     * Built once with the context given to this manager; later taps reuse the same instance.
     */
    private fun initManagerPopup() {
        if (managerPopup == null) {
            managerPopup = ManagerPopup(context)
        }
    }

    private fun initManagerUserPopup() {
        if (managerUserPopup == null) {
            managerUserPopup = ManagerUserPopup(context)
        }
    }

    private fun initNormalPopup() {
        if (normalPopup == null) {
            normalPopup = NormalPopup(context)
        }
    }

    fun dismissAll() {
        managerPopup?.dismiss()
        normalPopup?.dismiss()
        managerUserPopup?.dismiss()
    }

    /**
     * Only dismisses the popups; the three instances stay referenced by this manager.
     */
    fun onDestroy() {
        dismissAll()
    }
}
