/*
 * Gives the rest of the app static entry points into the room module without depending on its
 * classes. Each call builds an ARouter postcard from a RoomPath constant. Page routes attach a
 * Bundle or a single int extra and start navigation. Service calls resolve a RoomService or
 * GiftRoomService provider and forward to it. Providers are looked up again in every method, and
 * nothing is held here except two flags. The @JvmStatic markers let Java callers write
 * RoomRouter.method() directly.
 */
package com.biz.roomapi.router

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.biz.roomapi.interview.GeneralInterfaceview
import com.biz.roomapi.interview.RoomGiftDialogInterface
import com.biz.roomapi.path.RoomPath
import com.biz.roomapi.service.RoomService

class RoomRouter {

    companion object {
        /**
         * Resolves whatever provider is registered at SERVICE_ROOM. If none is registered,
         * navigation yields null and the non-null cast throws, so every RoomService call in this
         * class needs that registration.
         */
        @JvmStatic
        fun getRoomService(): RoomService {
            return ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
        }

        @JvmStatic
        fun quitRoom(reason: String) {
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.quitRoom(reason)
        }

        @JvmStatic
        fun getRoomList(): Fragment {
            // LIST_ROOM must map to a Fragment. ARouter instantiates it and returns it instead of
            // opening a screen, and the caller attaches it.
            return ARouter.getInstance().build(RoomPath.LIST_ROOM).navigation() as Fragment
        }

        @JvmStatic
        fun floatWindowClose() {
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.floatWindowClose()
        }

        @JvmStatic
        var roomTaskFlag = false
        @JvmStatic
        fun preGiftResource() {
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.preGiftResource()
        }

        @JvmStatic
        fun gotoRoom(bundle: Bundle) {
            // The default entry skips the current-room check, so it navigates even while another
            // room is open.
            gotoRoom(bundle, false)
        }


        @JvmStatic
        fun checkRoomByGame() : Boolean{
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            return service.checkRoomByGame()
        }


        @JvmStatic
        fun getCurrentRoomId() : String{
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            return service.getCurrentRoomId()
        }

        @JvmStatic
        fun checkRoom() : Boolean{
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            // Treats both a null and an empty current id as not being in a room. Only a non-empty
            // id counts as already inside one.
            return !TextUtils.isEmpty(service.getCurrentRoomId())
        }


        @JvmStatic
        var openEmote = true
        /***
         * 加入房间方法
         */
        @JvmStatic
        fun gotoRoom(bundle: Bundle, checkRoom: Boolean) {
            // With checkRoom set, entry is refused only when the user is already in a different
            // room. For example, current "A" with requested "B" returns silently. Current "A" with
            // requested "A", or no current room, falls through to navigation.
            if (checkRoom) {
                val roomId = bundle.getString("room_id")
                val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
                val currentRoomId = service.getCurrentRoomId()
                //当前已在房间，不是该房间号码，取消进入该房间
                if (!TextUtils.isEmpty(currentRoomId) && !TextUtils.equals(roomId, currentRoomId))
                    return
            }
            // The whole bundle is forwarded, so the target reads room_id and any other extras
            // under the same keys.
            ARouter.getInstance().build(RoomPath.GOTO_ROOM)
                    .with(bundle)
                    .navigation()
        }

        /**
         * 房间信息弹窗
         */
        @JvmStatic
        fun gotoRoomInfo(bundle: Bundle) {
            ARouter.getInstance().build(RoomPath.ROOM_INFO).with(bundle).navigation()
        }

        /**
         * 房间信息弹窗
         */
        @JvmStatic
        fun gotoRoomNewInfo(bundle: Bundle) {
            // ROOM_INFO and ROOM_NEWINFO are separate routes, and the bundle goes unchanged to
            // whichever one the caller picks.
            ARouter.getInstance().build(RoomPath.ROOM_NEWINFO).with(bundle).navigation()
        }


        @JvmStatic
        fun gotoRoomEndInfo(bundle: Bundle) {
            ARouter.getInstance().build(RoomPath.ROOM_ENDINFO).with(bundle).navigation()
        }


        /**
         * 管理员名单
         */
        @JvmStatic
        fun gotoManagerList(bundle: Bundle) {
            ARouter.getInstance().build(RoomPath.MANAGER_LIST).with(bundle).navigation()
        }


        /***
         * 守护
         */
        @JvmStatic
        fun gotoProtectRank(actorId: Int) {
            // The extra key here is actorId, while the report route uses actor_id. Each target
            // must read its own key.
            ARouter.getInstance().build(RoomPath.GOTO_PROTECTRANK).withInt("actorId", actorId).navigation()
        }


        @JvmStatic
        fun gotoReportActivity(actorId: Int) {
            ARouter.getInstance().build(RoomPath.GOTO_REPORT).withInt("actor_id", actorId).navigation()
        }


        /***
         * 通过poc
         */
        @JvmStatic
        fun switchRoomPage(tag: String?) {
            // The tag may be null and is forwarded unchanged.
            var service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.switchRoomPage(tag)
        }

        @JvmStatic
        fun minimizeRoom() {
            var service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.minimizeRoom()
        }



        /***
         * poc 有新玩法，规则 ，活动 更新
         */
        @JvmStatic
        fun updateRoomOfficial(params: Map<String, List<String>>) {
            var service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            // The map of keys to string lists is passed through untouched.
            service.updateRoomOfficial(params)
        }

        /** 开放礼物功能
         */
        @JvmStatic
        fun openGift(open:Boolean) {
            var service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            service.openGift(open)
        }

        @JvmStatic
        fun showAddUserPushDialog(activity: Activity, avatar: String?) : Dialog?{
            val service = ARouter.getInstance().build(RoomPath.SERVICE_ROOM).navigation() as RoomService
            // The avatar may be null and is passed through. The dialog returned by the service may
            // also be null.
            return service.showAddUserPushDialog(activity,avatar)
        }

        @JvmStatic
        fun showGiftDialog(activity: Activity, actorId: Int): Dialog? {
            // Gift dialogs come from a separate GiftRoomService provider at SERVICE_GIFTDIALOG,
            // not from RoomService. That path must also be registered, or the cast throws.
            return (ARouter.getInstance().build(RoomPath.SERVICE_GIFTDIALOG).navigation() as GiftRoomService).showGiftDialog(activity, actorId)
        }

        @JvmStatic
        fun showGiftDialog(activity: Activity, actorId: Int, roomId: String, callback: RoomGiftDialogInterface?): Dialog? {
            // This overload adds the room id and the nullable callback, both passed through
            // unchanged to the provider.
            return (ARouter.getInstance().build(RoomPath.SERVICE_GIFTDIALOG).navigation() as GiftRoomService).showGiftDialog(activity, actorId, roomId, callback)
        }

        /**
         * City lookup also goes through the gift provider. The method returns nothing, so any
         * result can reach the caller only through the callback.
         */
        @JvmStatic
        fun getLocationCityName(activity: Activity, callback: GeneralInterfaceview){
            (ARouter.getInstance().build(RoomPath.SERVICE_GIFTDIALOG).navigation() as GiftRoomService).getLocationCityName(activity, callback)
        }

    }
}
