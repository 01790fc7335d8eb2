/*
 * Turns incoming gift events into animations on a whole-screen gift view and keeps a list of gifts
 * the current user has received, for the rank display. handleEvent routes each ReceiveGiftEvent to
 * one of two onReceive overloads. Both overloads build a ContinuityGiftPlayBean and pass it to
 * playAnim, which hands it to the manager created in onAttach. isForeground is set by the
 * activity's resume and pause callbacks and is read both by playAnim and by the manager's
 * view-status listener. ShowRankEvent serializes the received-gift list into JSON params and posts
 * it, and QuitRoomEvent empties that list.
 */
package com.biz.roomlogic.module.cell

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope

import com.biz.accountapi.LoginRouter
import com.biz.chatapi.bean.ChatMessage
import com.biz.gift.gifteffect.GiftContinuityGiftPlayManager
import com.biz.gift.gifteffect.GiftPlayWholeView
import com.biz.gift.gifteffect.bean.ContinuityGiftPlayBean
import com.biz.gift.gifteffect.bean.GiftEffect
import com.biz.gift.gifteffect.bean.im.GiftInfoBean
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.ReceiverGiftBean
import com.biz.roomlogic.event.RoomGiftListEvent
import com.biz.roomlogic.module.event.AddPathGiftAnimEvent
import com.biz.roomlogic.module.event.QuitRoomEvent
import com.biz.roomlogic.module.event.ReceiveGiftEvent
import com.biz.roomlogic.module.event.RefreshDiamondEvent
import com.biz.roomlogic.module.event.ShowRankEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.statistic.StatisticsUtils
import com.biz.utils.GsonUtils

import java.util.concurrent.CopyOnWriteArrayList

import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GiftEffectCell: RoomCell<GiftPlayWholeView>(), LifecycleObserver {

    /**
     * Null until onAttach creates it, so playAnim's ?. call drops every bean that arrives before
     * then.
     */
    private var manager: GiftContinuityGiftPlayManager ?= null

    // 收到给自己的礼物后，添加到列表里面，展示排行时随事件发出，退出房间时清空列表
    private val receiverGiftList = CopyOnWriteArrayList<ReceiverGiftBean>()

    /**
     * False until the activity resumes. While it is false, playAnim returns before adding anything
     * to the manager.
     */
    private var isForeground = false

    init {
        addLifecycleObserver()
    }

    /**
     * Does nothing unless the view's context is an AppCompatActivity. launchWhenResumed sets the
     * flag once the lifecycle is at least RESUMED.
     */
    private fun addLifecycleObserver() {
        (view?.context as? AppCompatActivity)?.let {
            it.lifecycle.addObserver(this)
            it.lifecycleScope.launchWhenResumed {
                isForeground = true
            }
        }
    }

    private fun clearGiftList() {
        receiverGiftList.clear()
    }

    private fun onReceive(effect: GiftEffect?, resourcePath:String?) {

        // Returns when either the effect or its resourceUrl is null, so no bean is built.
        if (effect?.resourceUrl == null) {
            return
        }
        val anim = ContinuityGiftPlayBean().also {
            it.giftEffect = effect
            it.userId = LoginRouter.getUserId()
            it.animType = 5
        }
        playAnim(anim)
    }

    private fun onReceive(message: ChatMessage){
        // A message without jsonData is ignored entirely, and no diamond refresh is posted.
        val json = message.jsonData?.toString() ?: return

        // 更新钻石数量
        var roomDiamond:Long = message.jsonData.optLong("roomDiamond")
        EventBus.builder().build()
        // optLong yields 0 when the key is absent, so a RefreshDiamondEvent(0) is still posted.
        // This happens before the gift is parsed, so a failed parse does not stop the diamond
        // refresh.
        RoomEventHelper.postEvent(RefreshDiamondEvent(roomDiamond))

        val giftInfoBean = GsonUtils.fromJson(json, GiftInfoBean::class.java)
        val gift = giftInfoBean?.createPlayerBean() ?: return

        val giftEffect = gift.giftEffect
        // A null or empty resourceUrl also posts AddPathGiftAnimEvent, but the same bean still
        // reaches playAnim below.
        if (TextUtils.isEmpty(giftEffect?.resourceUrl)) {
            RoomEventHelper.postEvent(AddPathGiftAnimEvent(giftInfoBean))
        }

        if(giftInfoBean?.receiver?.uid == LoginRouter.getUserId()){
            // Only gifts addressed to the logged-in user are kept, inserted at index 0 so the
            // newest comes first.
            receiverGiftList.add(0, ReceiverGiftBean().convert(giftInfoBean))
        }

        playAnim(gift)
    }

    private fun playAnim(anim: ContinuityGiftPlayBean) {
        if (!isForeground) return
        // For example, repeatTimes 3 marks a group gift, while repeatTimes 1 does not.
        anim.isGroupGift = anim.repeatTimes > 1
        manager?.addGiftAnim(anim)
    }

    override fun onAttach() {
        super.onAttach()
        // The view exists only now, so the activity's lifecycle is observed from here.
        addLifecycleObserver()
        manager = GiftContinuityGiftPlayManager(view, 71)
        //如果页面在onPause状态，不播放礼物动效，但是存在队列中，onResume后再顺序播放
        manager?.setViewStatusListener { isForeground }
    }

    override fun changeRoomModel(roomModel: Int) {

    }

    override fun onDetach() {
        super.onDetach()
        manager?.stopAnimAndResetData()
        manager?.onDestroy()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        isForeground = true
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        isForeground = false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_gift_effect
    }

    @Throws(JSONException::class)
    override fun handleEvent(event: Any) {
        when (event) {
            is ShowRankEvent -> {
                // When roomId is null, handleEvent returns and nothing is posted or recorded; the
                // uid check below works the same way.
                val roomId: String? = RoomInfoHelper.getInstance().roomId ?: return
                val uid: String? = LoginRouter.getUserId() ?: return
                val params: HashMap<String, Any?> = HashMap()
                params["present"] = "true"
                params["backgroundMode"] = true
                val data = JSONObject()
                data.put("roomId", roomId)
                data.put("uid", uid)
                val giftList = JSONArray()
                // Each bean goes through Gson and is re-parsed by JSONObject, which can throw the
                // declared JSONException. An empty list produces "list": [].
                if (!receiverGiftList.isEmpty()) {
                    for (giftBean in receiverGiftList) {
                        val json = GsonUtils.toJson(giftBean)
                        val obj = JSONObject(json)
                        giftList.put(obj)
                    }
                }
                data.put("list", giftList)
                // The payload is a string such as {"roomId":…,"uid":…,"list":[…]}, while
                // backgroundMode stays a boolean and present stays the string "true".
                params["data"] = data.toString()

                // Posted on the default EventBus rather than through RoomEventHelper.
                EventBus.getDefault().post(RoomGiftListEvent().setParams(params))
                StatisticsUtils
                    .with("8-33")
                    .addEventInfo("room_id", roomId)
                    .send()
            }
            is ReceiveGiftEvent -> {
                // An event can carry both an effect and a message; each one is handled on its own,
                // so both can play.
                event.giftEffect?.let {
                    onReceive(it, null)
                }
                event.msg?.let {
                    onReceive(it)
                }
            }
            is QuitRoomEvent -> {
                clearGiftList()
            }
            else -> {
            }
        }
    }
}
