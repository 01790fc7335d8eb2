/*
 * Shows the room's close panel and, when the user keeps the room, swaps it for a small floating
 * bubble built with FloatWindow. handleEvent routes the events: ShowClosePanelEvent reveals the
 * panel, KeepRoomEvent calls keepRoom and CloseFloatEvent tears everything down. keepRoom starts a
 * once-a-second loop on a WeakHandler. If PermissionUtil reports no permission, a dialog sends the
 * user to settings, and the loop builds the bubble once permission appears. The bubble views, the
 * window and the dialog are shared fields created lazily and cleared together in closeFloatWindow.
 */
package com.biz.roomlogic.module.cell

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.biz.imageloader.ImageLoaderUtil
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.RoomKit
import com.biz.roomlogic.dialog.RoomNormalDialog
import com.biz.roomlogic.module.event.CloseFloatEvent
import com.biz.roomlogic.module.event.KeepRoomEvent
import com.biz.roomlogic.module.event.ShowClosePanelEvent
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.CloseRoomView
import com.biz.roomlogic.module.view.RippleCircleFrameLayout
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.module_thread.task.WeakHandler
import com.biz.widget.floatwindow.FloatWindow
import com.biz.widget.floatwindow.IFloatWindow
import com.biz.widget.floatwindow.PermissionUtil

class CloseRoomCell : RoomCell<CloseRoomView>() {

    private var floatWindow: IFloatWindow? = null
    private var floatLayout: View? = null
    private var close: View? = null
    private var ripple: RippleCircleFrameLayout? = null
    private var floatDialog: RoomNormalDialog? = null
    private var roomFloatImage: ImageView? = null
    /**
     * Message code for the loop; it is both sent and removed under this value, so the two must
     * stay equal.
     */
    private var LOOP_SHOW_FLOAT = 0
    /**
     * Orientation the loop last placed the bubble for; each flip it sees toggles this and moves
     * the window.
     */
    private var lastIsPortrait = true
    /**
     * Delay in milliseconds between loop ticks.
     */
    private val LOOP_TIME = 1000L
    override fun getLayoutId(): Int {
        return R.layout.room_layout_close
    }

    override fun changeRoomModel(roomModel: Int) {

    }

    /**
     * Clears any bubble left from an earlier keepRoom, so the cell starts with no float window and
     * no pending loop.
     */
    override fun onAttach() {
        super.onAttach()
        mView?.cell = this
        closeFloatWindow()
    }

    /**
     * Nulling the dialog makes the next showFloatDialog build a new one against the current
     * activity.
     */
    override fun onDetach() {
        super.onDetach()
        floatDialog?.dismiss()
        floatDialog = null
    }

    override fun handleEvent(roomEvent: Any) {
        if (roomEvent is ShowClosePanelEvent) {
            openCloseView()
        } else if (roomEvent is CloseFloatEvent) {
            closeFloatWindow()
        } else if (roomEvent is KeepRoomEvent) {
            keepRoom()
        }
    }

    private fun openCloseView() {
        getView()?.visibility = View.VISIBLE
    }

    /**
     * Removing LOOP_SHOW_FLOAT messages stops the loop. Nulling the layout and window fields
     * forces showFloatView to inflate and build both again next time. The dialog is only
     * dismissed, so its instance is reused.
     */
    private fun closeFloatWindow() {
        FloatWindow.destroy()
        handler.removeMessages(LOOP_SHOW_FLOAT)
        floatDialog?.dismiss()
        floatWindow = null
        floatLayout = null
        close = null
        ripple?.stopRippleAnimationNow()
        ripple = null
        roomFloatImage = null
    }

    fun keepRoom() {
        val context = getView()?.context ?: return
        // The loop shows the bubble once the permission is granted in settings, and keeps it placed.
        handler.sendEmptyMessageDelayed(LOOP_SHOW_FLOAT, LOOP_TIME)
        // Without permission only the dialog shows, and CLOSE_ROOM is not sent.
        if (!PermissionUtil.hasPermission(context)) {
            showFloatDialog()
            return
        }
        showFloatView()
        RoomNotificationCenter.getInstances().sendNotification(RoomObserver.CLOSE_ROOM)
    }

    private fun getActivity() : Activity? {
        return getView()?.context as Activity?
    }

    /**
     * The dialog and its listeners are built once and shown again on later calls. Taps rejected by
     * ClickValidUtil.clickValiShortest are ignored.
     */
    private fun showFloatDialog() {
        var activity = getActivity() ?: return
        if (floatDialog == null) {
            floatDialog = RoomNormalDialog(activity)
            floatDialog?.setContent(LanguageController.getInstance().getString("tips_room_float", R.string.tips_room_float))
            floatDialog?.setConfirmText(LanguageController.getInstance().getString(R.string.account_setting))
            // After opening settings the panel is hidden; the running loop shows the bubble once
            // the user grants permission.
            floatDialog?.setConfirmListener {
                if (!ClickValidUtil.clickValiShortest()) {
                    return@setConfirmListener
                }
                PermissionUtil.gotoSetting(activity)
                floatDialog?.dismiss()
                getView()?.visibility = View.GONE

            }
            // Cancelling means the user won't allow the bubble, so the room is quit instead of
            // kept.
            floatDialog?.setCancelListener {
                if (!ClickValidUtil.clickValiShortest()) {
                    return@setCancelListener
                }
                floatDialog?.dismiss()
                RoomInfoHelper.getInstance().quitRoom("1")
            }
        }
        floatDialog?.show()

    }

    /**
     * Inflates with a null parent because the view goes into the float window, not into a view
     * hierarchy.
     */
    @SuppressLint("InflateParams")
    private fun showFloatView() {
        val context = getView()?.context ?: return
        if (floatLayout == null) {
            val inflater = LayoutInflater.from(context)
            floatLayout = inflater.inflate(R.layout.layout_float, null)
            roomFloatImage = floatLayout?.findViewById(R.id.image)
            close = floatLayout?.findViewById(R.id.close)
            ripple = floatLayout?.findViewById(R.id.ripple)
            // Tapping the bubble hides it and reopens the room by the stored roomId; the window is
            // kept for later reuse.
            floatLayout?.setOnClickListener(View.OnClickListener {
                if (!ClickValidUtil.clickValidShort()) {
                    return@OnClickListener
                }
                if (floatWindow != null) {
                    if (floatWindow!!.isShowing) {
                        floatWindow!!.hide()
                    }
                }
                RoomInfoHelper.getInstance().gotoRoom(RoomInfoHelper.getInstance().roomId)
            })
            // The close button destroys the window and quits the room.
            close?.setOnClickListener {
                if (!ClickValidUtil.clickValidShort()) {
                    return@setOnClickListener
                }
                FloatWindow.destroy()
                RoomInfoHelper.getInstance().quitRoom("1")
            }
            // The room photo is loaded only when the layout is first inflated.
            ImageLoaderUtil.loadImage(RoomInfoHelper.getInstance().roomInfo?.roomProfileDTO?.photo,0,roomFloatImage,UIUtils.getPixels(50f),false,0)
        }

        // The window is built with the application context from RoomKit. In landscape the height
        // and width getters are swapped. Example: in portrait with a screen width of 1080 and
        // getPixels(115f) returning 345, x is 735.
        if (floatWindow == null) {
            val portrait = UIUtils.isPortrait()
            floatWindow = FloatWindow.with(RoomKit.getContext())
                .setWidth(UIUtils.getPixels(99f))
                .setHeight(UIUtils.getPixels(99f))
                .setDesktopShow(true)
                .setView(floatLayout!!)
                .setX( if (portrait) UIUtils.getScreenWidth()- UIUtils.getPixels(115f) else  UIUtils.getScreenHeight()- UIUtils.getPixels(100f))
                .setY(if (portrait) UIUtils.getScreenHeight()- UIUtils.getPixels(200f) else  UIUtils.getScreenWidth()- UIUtils.getPixels(100f))
                .build()
        }
        floatWindow?.show()
        ripple?.startRippleAnimationForever()
        getView()?.visibility = View.GONE
    }

    /**
     * Returns false, so the Handler's own handleMessage can still run after this callback.
     */
    @SuppressLint("HandlerLeak")
    private val handler: WeakHandler = WeakHandler(Handler.Callback {
        if (it.what == LOOP_SHOW_FLOAT) {
            loopShowFloat()
        }
        false
    })

    /**
     * Each tick re-queues itself until roomId becomes empty, which ends the loop after the room is
     * quit.
     */
    private fun loopShowFloat() {
        if (TextUtils.isEmpty(RoomInfoHelper.getInstance().roomId)) {
            return
        }
        handler.sendEmptyMessageDelayed(LOOP_SHOW_FLOAT, LOOP_TIME)

        // Shows or rebuilds the bubble when permission is granted and hides it when permission is
        // missing. The loop therefore follows permission changes made in settings.
        if (PermissionUtil.hasPermission(RoomKit.getContext()) ) {
            if (floatWindow == null) {
                showFloatView()
            } else if (!floatWindow!!.isShowing) {
                floatWindow?.show()
            }
        } else {
            if (floatWindow != null) {
                if (floatWindow!!.isShowing) {
                    floatWindow!!.hide()
                }
            }
        }
        // Reposition the float window when the screen orientation changed
        if(floatWindow?.isShowing == true){
            // Uses the same offsets as showFloatView, so a bubble placed in portrait moves to the
            // landscape spot on the next tick.
            if(lastIsPortrait != UIUtils.isPortrait()){
                lastIsPortrait = !lastIsPortrait
                if (floatWindow?.isShowing == true) {
                    floatWindow?.updateX(if (lastIsPortrait) UIUtils.getScreenWidth()- UIUtils.getPixels(115f) else  UIUtils.getScreenHeight()- UIUtils.getPixels(100f))
                    floatWindow?.updateY(if (lastIsPortrait) UIUtils.getScreenHeight()- UIUtils.getPixels(200f) else  UIUtils.getScreenWidth()- UIUtils.getPixels(100f))
                }
            }
        }
    }
}
