/*
 * Creates, configures and shows the dialogs of a room screen for one Activity, so callers request
 * a dialog by a RoomObserver type code instead of building it themselves. showDialog is the main
 * entry point: it first dismisses the dialogs listed in dismissAll, then dispatches on the code
 * and casts the varargs into the ids, names or seat numbers each branch expects. Most confirmation
 * prompts share one RoomNormalDialog and rewrite its title, content and confirm listener before
 * each show, so only one of them is ever visible and the most recent setup wins. Most other
 * dialogs are created on first request and then reused. onDestroy dismisses everything and
 * releases the two list dialogs when the activity goes away.
 */
package com.biz.roomlogic.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.biz.accountapi.LoginRouter
import com.biz.language.LanguageController
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomSeatInfo
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.roomlogic.share.RoomShareCallback
import com.biz.statistic.StatisticsUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.JumpSettingUtil
import com.biz.utils.UIUtils
import com.biz.utils.kv.KVDelegate
import com.biz.utils.toast.ToastUtils

/**
 * Every dialog is built against the given activity, so this manager and its dialogs share that
 * activity's lifetime.
 */
class RoomDialogManager(private val activity: Activity) {

    /**
     * Shared by the leave-mic, kick, admin, forbid-comment, delete-friend and unblock prompts.
     * Prompts that do not call setConfirmText keep the confirm text set by whichever prompt last
     * ran.
     */
    private var normalDialog: RoomNormalDialog? = null
    /**
     * Built once in init with fixed texts. Only its listeners are replaced for each invite.
     */
    private var beInviteDialog: RoomNormalDialog? = null
    private var applyUpMicDialog: RoomNormalDialog? = null
    private var sendGiftErrorDialog: RoomNormalDialog? = null

    private var userProfileDialog: RoomUserProfileDialog? = null
    private var onlineListDialog: OnlineListDialog? = null
    private var inviteListDialog: InviteListDialog? = null

    /**
     * These dialogs are created lazily and are closed only by onDestroy, not by dismissAll, so
     * they stay open when showDialog opens another dialog.
     */
    private var manageactordialog: ManagerActorInfoDialog? = null
    private var actordialog: ActorInfoDialog? = null
    private var roombasicinfodialog: RoomBasicInfoDialog? = null
    private var audioDialog: RoomAudioPerDialog? = null
    private var shareDialog: RoomShareDialog? = null
    private var inviteImDialog: RoomShareImDialog? = null

    private var followPushDialog: FollowedPushDialog? = null
    private var friendPushDialog: Dialog? = null
    private var clearMsgDialog: RoomClearMsgDialog? = null
    private var roomManagerAdminDialog: ManagerAdminDialog? = null

    /**
     * These instances are created eagerly, so the null-safe calls on them in the show methods
     * always reach a dialog. The remaining fields stay null until first use.
     */
    init {
        normalDialog = RoomNormalDialog(activity)
        onlineListDialog = OnlineListDialog(activity)
        inviteListDialog = InviteListDialog(activity)
        initBeInviteDialog(activity)
    }

    /**
     * Closes the dialogs that should not overlap a newly requested one. The actor, manage-actor,
     * basic-info, apply-mic and admin-list dialogs are deliberately absent from this list.
     */
    private fun dismissAll() {
        normalDialog?.dismiss()
        audioDialog?.dismiss()
        userProfileDialog?.dismiss()
        onlineListDialog?.dismiss()
        inviteListDialog?.dismiss()
        beInviteDialog?.dismiss()
        sendGiftErrorDialog?.dismiss()
        shareDialog?.dismiss()
        inviteImDialog?.dismiss()
        followPushDialog?.dismiss()
        friendPushDialog?.dismiss()
        clearMsgDialog?.dismiss()
    }

    /**
     * Closes the dialogs dismissAll skips, then calls onDestroy on the two list dialogs. The
     * fields are not cleared afterwards, so a later show call would reuse the same instances.
     */
    fun onDestroy() {
        dismissAll()
        actordialog?.dismiss()
        manageactordialog?.dismiss()
        roombasicinfodialog?.dismiss()
        applyUpMicDialog?.dismiss()
        roomManagerAdminDialog?.dismiss()
        onlineListDialog?.onDestroy()
        inviteListDialog?.onDestroy()
    }

    /**
     * Not routed through showDialog, so other open dialogs stay up. The dialog is built on first
     * call. Its confirm button opens the store with a bundle whose "type" is "0", then closes the
     * dialog.
     */
    fun showGiftErrorDialog() {
        if (sendGiftErrorDialog == null) {
            sendGiftErrorDialog = RoomNormalDialog(activity).apply {
                setTitle(LanguageController.getInstance().getString(R.string.Tips))
                setContent(LanguageController.getInstance().getString(R.string.room_gift_tips_error))
                setConfirmListener(View.OnClickListener {
                    // When ClickValidUtil.clickValiShortest() returns false the tap is ignored.
                    // The other confirm listeners in this class use the same check.
                    if (!ClickValidUtil.clickValiShortest()) {
                        return@OnClickListener
                    }
                    val bundle = Bundle()
                    bundle.putString("type", "0")
                    LoginRouter.gotoStore(bundle)
                    sendGiftErrorDialog?.dismiss()
                })
            }
        }
        sendGiftErrorDialog?.show()
    }

    /**
     * Argument layout depends on the type code. For example, SHOW_KICK_SEAT expects arg[0] as a
     * user id and arg[1] as a display name, while SHOW_INVITE_MIC expects an Int seat id followed
     * by a String sender id. Missing or mistyped arguments throw from the casts or the index, and
     * only the user-profile branch catches these errors.
     */
    fun showDialog(type: Int, vararg arg: Any?) {
        dismissAll()
        if (type == RoomObserver.SHOW_PERMISSION_AUDIO_DIALOG) {
            showAudioDialog()
        } else if (type == RoomObserver.SHOW_USER_PROFILE) {
            // An empty vararg skips this branch. A non-String argument, or an id that is not
            // numeric, makes showProfile's toInt throw; the exception is caught and printed.
            if (arg.isNotEmpty()) {
                try {
                    showProfile(arg[0] as String)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (type == RoomObserver.SHOW_MANAGEMICUSER_PROFILE) {
            showManageMicUser(arg[0] as String)
        } else if (type == RoomObserver.SHOW_ROOM_BASICINFO_DIALOG) {
            showRoomBasicInfoDialog()
        } else if (type == RoomObserver.SHOW_DELETE_FRIEND) {
            showDeleteFriendDialog(arg[0] as String)
        } else if (type == RoomObserver.SHOW_CANCEL_BLOCK) {
            showCancelBlockDialog(arg[0] as String)
        } else if (type == RoomObserver.SHOW_FORBIDDEN_COMMENT) {
            forbidComment(arg[0] as String)
        } else if (type == RoomObserver.SHOW_KICK_SEAT) {
            showPleaseLeaveMic(arg[0] as String, arg[1] as String)
        } else if (type == RoomObserver.SHOW_KICK_ROOM) {
            showPleaseLeaveRoom(arg[0] as String)
        } else if (type == RoomObserver.SHOW_APPLY_MIC) {
            showApplyUpMic(activity)
        } else if (type == RoomObserver.SHOW_ADD_ADMIN) {
            showAddManager(arg[0] as String, arg[1] as String)
        } else if (type == RoomObserver.SHOW_REMOVE_ADMIN) {
            showRemoveManager(arg[0] as String, arg[1] as String)
        } else if (type == RoomObserver.SHOW_ONLINE_LIST) {
            showOnlineList(0)
        } else if (type == RoomObserver.SHOW_QUEUE_LIST) {
            showOnlineList(1)
        } else if (type == RoomObserver.SHOW_INVITE_LIST) {
            showInviteList(arg[0] as Int)
        } else if (type == RoomObserver.SHOW_INVITE_MIC) {
            showBeInviteDialog(arg[0] as Int, arg[1] as String)
        } else if (type == RoomObserver.SHOW_LEAVE_MIC) {
            showLeaveMicDialog()
        } else if (type == RoomObserver.SHOW_SHARE_DIALOG) {
            showShareDialog()
        } else if (type == RoomObserver.SHOW_INVITE_IM_DIALOG) {
            showInviteImDialog(arg[0] as ArrayList<String>)
        } else if (type == RoomObserver.SHOW_FRIEND_PUSH_DIALOG) {
            // The dialog comes from RoomRouter and is stored, so the next dismissAll can close it.
            // Because of the safe cast, a non-String argument becomes null, but an empty vararg
            // still throws on arg[0].
            friendPushDialog = RoomRouter.showAddUserPushDialog(activity, arg[0] as? String)
        } else if (type == RoomObserver.SHOW_FOLLOW_PUSH_DIALOG) {
            showFollowPushDialog()
        } else if (type == RoomObserver.SHOW_CLEAR_MSG_DIALOG) {
            // Created on first request and reused afterwards. The admin-list branch below follows
            // the same pattern.
            if (clearMsgDialog == null) {
                clearMsgDialog = RoomClearMsgDialog(activity)
            }
            clearMsgDialog?.show()
        } else if (type == RoomObserver.SHOW_MANAGER_LIST) {
            if (roomManagerAdminDialog == null) {
                roomManagerAdminDialog = ManagerAdminDialog(activity)
            }
            roomManagerAdminDialog?.show()
        } else {
            // Any unhandled code only produces a toast with the code appended.
            ToastUtils.show("展示dialog$type")
        }
    }

    /**
     * Shows the prompt only while app notifications are disabled, and at most once per interval
     * measured from the timestamp stored under "follow_room_key_day". The interval is one day, or
     * seven days once "follow_room_key_not_prompt" is true. This method reads that flag but never
     * writes it.
     */
    private fun showFollowPushDialog() {
        val isEnable = NotificationManagerCompat.from(activity).areNotificationsEnabled()
        if (isEnable) {
            return
        }

        val value = KVDelegate.getInstance()
            .getLong("follow_room_key_day", 0)
        val currentTime = System.currentTimeMillis()
        val notPrompt = KVDelegate.getInstance()
            .getBool("follow_room_key_not_prompt", false)

        // With the default of 0, timeBlock equals the current epoch milliseconds, so the first
        // call shows the dialog. Because of abs, a stored time in the future also counts by its
        // distance from now.
        val timeBlock = Math.abs(currentTime - value)

        val isShow = if (notPrompt) {
            // 60*60*24*7*1000 = 604,800,000 ms (7 days) and the else branch uses 86,400,000 ms (1
            // day). For example, a last display 30 hours ago shows the prompt again when the flag
            // is false, but not when it is true.
            timeBlock > 60 * 60 * 24 * 7 * 1000L
        } else {
            timeBlock > 60 * 60 * 24 * 1000L
        }

        if (!isShow) {
            return
        }

        followPushDialog = FollowedPushDialog(activity)
        followPushDialog?.show()

        // The timestamp is stored only after a display, so the waiting window restarts from the
        // last time the prompt was shown.
        KVDelegate.getInstance()
            .save("follow_room_key_day", currentTime)
    }

    /**
     * The dialog and its okCallback are built once. Event "5-5" is sent on every show, and "5-6"
     * is sent when the user confirms and is sent to the permission settings.
     */
    private fun showAudioDialog() {
        if (audioDialog == null) {
            audioDialog = RoomAudioPerDialog(activity)
            val str = LanguageController.getInstance().getString(R.string.need_record_permission)
            audioDialog?.setContent(str)
            audioDialog?.okCallback = {
                StatisticsUtils.with("5-6")
                    .addEventInfo("scenes", "2").send()
                JumpSettingUtil.gotoPermissionManager(activity)
                audioDialog?.dismiss()
            }
        }
        StatisticsUtils.with("5-5")
            .addEventInfo("scenes", "2").send()
        audioDialog?.show()
    }

    /**
     * Rebuilds the shared normal dialog as a leave-mic prompt. On confirm, leaveSeat is called
     * only when mySeatId is 0 or above; a negative seat id just closes the dialog.
     */
    private fun showLeaveMicDialog() {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        normalDialog?.setContent(LanguageController.getInstance().getString(R.string.tips_leave_mic))
        normalDialog?.setConfirmText(LanguageController.getInstance().getString(R.string.account_confirm_text))
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            if (RoomInfoHelper.getInstance().mySeatId >= 0) {
                RoomInfoHelper.getInstance().leaveSeat(RoomInfoHelper.getInstance().mySeatId)
            }
            normalDialog?.dismiss()
        })
        normalDialog?.show()
    }

    /**
     * The share callback is attached only when the activity implements RoomShareCallback, and only
     * when the dialog is first created.
     */
    private fun showShareDialog() {
        if (shareDialog == null) {
            shareDialog = RoomShareDialog(activity)
            if (activity is RoomShareCallback) {
                shareDialog?.roomShareCallback = activity as RoomShareCallback
            }
        }
        shareDialog?.show()
    }

    /**
     * Creates the dialog on first use and passes it the uid list received from showDialog.
     */
    private fun showInviteImDialog(uid: List<String>) {
        if (inviteImDialog == null) {
            inviteImDialog = RoomShareImDialog(activity)
        }
        inviteImDialog?.setShareUid(uid)
    }


    /**
     * Called from init, so the invite prompt's texts, gravity and animation are set once. The 230
     * height goes through UIUtils.getPixels before being applied.
     */
    private fun initBeInviteDialog(context: Context) {
        beInviteDialog = RoomNormalDialog(context)
        beInviteDialog?.setGravity(Gravity.CENTER)
        beInviteDialog?.setAnim(R.style.popup_animation)
        beInviteDialog?.setTitle(LanguageController.getInstance().getString(R.string.invite))
        beInviteDialog?.setContent(
            LanguageController.getInstance().getString(R.string.tips_dialog_be_invite_mic)
        )
        beInviteDialog?.setConfirmText(
            LanguageController.getInstance().getString(R.string.accept)
        )
        beInviteDialog?.setCancelText(
            LanguageController.getInstance().getString(R.string.refuse)
        )
        beInviteDialog?.setHeight(UIUtils.getPixels(230f))
    }

    /**
     * The mic icon is set only when the dialog is created, while the texts are reapplied on every
     * call. Title and content use the same string resource. Confirm applies for a seat using the
     * id returned by LoginRouter.getUserId().
     */
    private fun showApplyUpMic(context: Context) {
        if (applyUpMicDialog == null) {
            applyUpMicDialog = RoomNormalDialog(context)
            applyUpMicDialog?.setDrawableLTFBView(R.drawable.icon_room_mic, 21f, 26f)
        }
        applyUpMicDialog?.setGravity(Gravity.CENTER)
        applyUpMicDialog?.setAnim(R.style.popup_animation)
        applyUpMicDialog?.setTitle(
            LanguageController.getInstance().getString(R.string.tips_dialog_apply_mic)
        )
        applyUpMicDialog?.setContent(
            LanguageController.getInstance().getString(R.string.tips_dialog_apply_mic)
        )
        applyUpMicDialog?.setConfirmText(
            LanguageController.getInstance().getString(R.string.account_confirm_text)
        )
        applyUpMicDialog?.setCancelText(
            LanguageController.getInstance().getString(R.string.cancel)
        )
        applyUpMicDialog?.setHeight(UIUtils.getPixels(230f))
        applyUpMicDialog?.setConfirmListener(View.OnClickListener {
            RoomInfoHelper.getInstance().applySeat(LoginRouter.getUserId())
            applyUpMicDialog?.dismiss()
        })
        applyUpMicDialog?.show()
    }

    /**
     * Listeners are replaced on every call, so they capture the current seatId and fromId. A
     * seatId of -1 is passed to acceptSeatInvite as null, and any other value is passed as is; for
     * example, seatId 3 becomes acceptSeatInvite(3, fromId). Refusing calls netRejectSeatInvite.
     */
    private fun showBeInviteDialog(seatId: Int, fromId: String) {
        beInviteDialog?.setConfirmListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setConfirmListener
            }
            if (seatId == -1) {
                RoomInfoHelper.getInstance().acceptSeatInvite(null, fromId)
            } else {
                RoomInfoHelper.getInstance().acceptSeatInvite(seatId, fromId)
            }
            beInviteDialog?.dismiss()
        }
        beInviteDialog?.setCancelListener {
            RoomInfoHelper.getInstance().netRejectSeatInvite()
            beInviteDialog?.dismiss()
        }
        beInviteDialog?.show()
    }

    /**
     * On confirm, the given user is removed from the room through kickRoomUser.
     */
    private fun showPleaseLeaveRoom(userId: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        normalDialog?.setContent(LanguageController.getInstance().getString(R.string.tips_dialog_please_leave_room))
        normalDialog?.setConfirmListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@setConfirmListener
            }
            RoomInfoHelper.getInstance().kickRoomUser(userId)
            normalDialog?.dismiss()
        }
        normalDialog?.show()
    }

    /**
     * The user name is inserted into the localized template with String.format. Confirm then moves
     * that user off their seat with kickPlayerDownSeat.
     */
    private fun showPleaseLeaveMic(userId: String, userName: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        @Suppress("SENSELESS_COMPARISON")
        if (normalDialog != null) {
            var str = LanguageController.getInstance().getString(R.string.tips_dialog_please_leave_mic)
            normalDialog?.setContent(String.format(str, userName))
        }
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().kickPlayerDownSeat(userId)
            normalDialog?.dismiss()
        })
        normalDialog?.show()
    }

    private fun showProfile1(userId: String?) {
        if (userProfileDialog == null) {
            userProfileDialog = RoomUserProfileDialog(activity)
        }
        if (RoomInfoHelper.getInstance().getUserSeat(userId) == null) {
            userProfileDialog?.show(userId, null)
        } else {
            var mySeat = RoomSeatInfo()
            mySeat.copy(RoomInfoHelper.getInstance().getUserSeat(userId))
            userProfileDialog?.show(userId, mySeat)
        }
    }

    /**
     * userId must be a decimal integer string, because toInt throws otherwise. showDialog catches
     * that exception for this path. Both branches show the same dialog.
     */
    private fun showProfile(userId: String) {
        if (actordialog == null) {
            actordialog = ActorInfoDialog(activity)
        }
        actordialog!!.setUserId(userId.toInt());
        if (RoomInfoHelper.getInstance().getUserSeat(userId) == null) {
            actordialog!!.show()
        } else {
            actordialog!!.show()
        }
    }

    /**
     * Same parsing as showProfile, but showDialog does not catch here, so a non-numeric id throws
     * to its caller.
     */
    private fun showManageMicUser(userId: String) {
        if (manageactordialog == null) {
            manageactordialog = ManagerActorInfoDialog(activity)
        }
        manageactordialog!!.setUserId(userId.toInt());
        if (RoomInfoHelper.getInstance().getUserSeat(userId) == null) {
            manageactordialog!!.show()
        } else {
            manageactordialog!!.show()
        }
    }

    private fun showRoomBasicInfoDialog() {
        if (roombasicinfodialog == null) {
            roombasicinfodialog = RoomBasicInfoDialog(activity)
        }
        roombasicinfodialog!!.show()
    }


    /**
     * showDialog passes 0 for the online list and 1 for the queue list.
     */
    private fun showOnlineList(type: Int) {
        onlineListDialog?.show(type)
    }

    /**
     * The seat id is set before show, so the list opens for the requested seat.
     */
    private fun showInviteList(seatId: Int) {
        inviteListDialog?.setSeatId(seatId)
        inviteListDialog?.show()
    }

    /**
     * After addRoomManager, SHOW_CHANGE_ADMIN is posted through RoomNotificationCenter so that
     * listeners of that code are informed.
     */
    private fun showAddManager(userId: String, userName: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        if (normalDialog != null) {
            val dialogMsg = LanguageController.getInstance()
                    .getString(R.string.tips_dialog_add_manager)
            normalDialog!!.setContent(String.format(dialogMsg, userName))
        }
        normalDialog!!.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().addRoomManager(userId)
            normalDialog!!.dismiss()
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_CHANGE_ADMIN)
        })
        normalDialog!!.show()
    }

    /**
     * Mirrors showAddManager but calls removeRoomManager, then posts the same SHOW_CHANGE_ADMIN
     * notification.
     */
    private fun showRemoveManager(userId: String, userName: String) {

        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        if (normalDialog != null) {
            val content = String.format(
                LanguageController.getInstance().getString(R.string.tips_dialog_remove_manager),
                userName
            )
            normalDialog?.setContent(content)
        }
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().removeRoomManager(userId)
            normalDialog?.dismiss()
            RoomNotificationCenter.getInstances().sendNotification(RoomObserver.SHOW_CHANGE_ADMIN)
        })
        normalDialog?.show()
    }

    /**
     * Confirm calls muteText with 1 and the target user id.
     */
    private fun forbidComment(userId: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(LanguageController.getInstance().getString(R.string.Tips))
        normalDialog?.setContent(LanguageController.getInstance().getString(R.string.tips_dialog_forbid_comment))
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().muteText(1, userId)
            normalDialog?.dismiss()
        })
        normalDialog?.show()
    }

    /**
     * Unlike most shared prompts, this one sets its own title and confirm text before confirm
     * calls deleteFriend.
     */
    private fun showDeleteFriendDialog(userId: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(
            LanguageController.getInstance().getString(R.string.account_delete_friend_title)
        )
        normalDialog?.setContent(
            LanguageController.getInstance().getString(R.string.account_delete_friend_content)
        )
        normalDialog?.setConfirmText(
            LanguageController.getInstance().getString(R.string.account_confirm_text)
        )
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().deleteFriend(userId)
            normalDialog?.dismiss()
        })
        normalDialog?.show()
    }

    /**
     * Confirm calls cancelBlock for the given user and closes the dialog. The title, content and
     * confirm text are all reset first.
     */
    private fun showCancelBlockDialog(userId: String) {
        normalDialog?.setGravity(Gravity.CENTER)
        normalDialog?.setAnim(R.style.popup_animation)
        normalDialog?.setTitle(
            LanguageController.getInstance().getString(R.string.account_unblock)
        )
        normalDialog?.setContent(
            LanguageController.getInstance().getString(R.string.account_unblock_content)
        )
        normalDialog?.setConfirmText(
            LanguageController.getInstance().getString(R.string.account_confirm_text)
        )
        normalDialog?.setConfirmListener(View.OnClickListener {
            if (!ClickValidUtil.clickValiShortest()) {
                return@OnClickListener
            }
            RoomInfoHelper.getInstance().cancelBlock(userId)
            normalDialog?.dismiss()
        })
        normalDialog?.show()
    }
}
