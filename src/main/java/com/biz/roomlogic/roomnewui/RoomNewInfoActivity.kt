/*
 * Edits an existing room's title and notice, or creates a new room, depending on the boolean
 * "newcreateroom" extra. initView prefills the fields, either from RoomInfoHelper's current room
 * profile or from the logged-in nickname. The confirm button then checks click validity and the
 * network, builds a string map and hands it to the presenter. The presenter answers through
 * updateRoomInfoFinish, which closes the screen, or createRoomSucess, which routes into the new
 * room first. initEvent asks RoomRouter for the location city name and writes it into a text view
 * when the callback arrives.
 */
package com.biz.roomlogic.roomnewui

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.biz.accountapi.LoginRouter
import com.biz.gallery.service.CropImageCallback
import com.biz.language.LanguageController
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.interview.GeneralInterfaceview
import com.biz.roomapi.path.RoomPath
import com.biz.roomapi.router.RoomRouter
import com.biz.roomlogic.BaseRoomMvpActivity
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.fragment.SelectImageCallback
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.roominfo.RoomInfoBean
import com.biz.roomlogic.roominfo.RoomInfoContract
import com.biz.roomlogic.roominfo.RoomInfoPresenter
import com.biz.roomlogic.roominfo.RoomManagerBean
import com.biz.utils.ClickValidUtil
import com.biz.utils.NetUtils
import com.biz.utils.toast.ToastUtils
import com.flyco.roundview.RoundTextView
import java.util.HashMap

/**
 * 房间管理编辑界面
 */
@Route(path = RoomPath.ROOM_NEWINFO)
class RoomNewInfoActivity : BaseRoomMvpActivity<RoomInfoPresenter>(), RoomInfoContract.View,SelectImageCallback, CropImageCallback, RoomObserver {
    /**
     * False selects edit mode. It is assigned at the top of initView, before the prefill and the
     * click handler read it.
     */
    var newcreateroom:Boolean =false
    override fun getLayoutId(): Int {
    return  R.layout.activity_room_new_info
    }

    override fun initData() {

    }

    override fun initView() {
        if (intent.extras != null) newcreateroom = intent.extras!!.getBoolean("newcreateroom", false)
        if (newcreateroom==false){
            findViewById<EditText>(R.id.roomtitle_et).setText(RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.roomName?:"")
            findViewById<EditText>(R.id.roomnotice_et).setText(RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.notice?:"")
        }else{
            findViewById<EditText>(R.id.roomtitle_et).setText(LoginRouter.getNickName())
        }
        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            finish()
        }

        findViewById<RoundTextView>(R.id.confirm_bt).setOnClickListener {
            // Returns early when ClickValidUtil.clickValidNormal reports false, so no network
            // check or presenter call happens for that tap.
            if (!ClickValidUtil.clickValidNormal()) return@setOnClickListener

            if (!NetUtils.isNetworkAvailable()) {
                ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error))
                return@setOnClickListener
            }
            var strnotice =  findViewById<EditText>(R.id.roomnotice_et).text.toString()
            var strtitle = findViewById<EditText>(R.id.roomtitle_et).text.toString()
            // An empty field falls back to its hint text. This means an untouched empty title is
            // submitted as the hint, not as an empty string.
            if(TextUtils.isEmpty(strtitle)){
                strtitle = findViewById<EditText>(R.id.roomtitle_et).hint.toString()
            }
            if(  TextUtils.isEmpty(strnotice)){
                strnotice =  findViewById<EditText>(R.id.roomnotice_et).hint.toString()
            }
            var map = HashMap<String, String>()
            // Edit mode sends only the fields that changed, plus roomId. For example, a new title
            // with an unchanged notice yields the map {roomName, roomId}.
            if (newcreateroom==false){

                val roomId = RoomInfoHelper.instance.roomId
                // A missing room id returns silently, without a toast.
                if (TextUtils.isEmpty(roomId)) return@setOnClickListener
                //没有信息更改
                if( TextUtils.equals(strtitle,RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.roomName) && TextUtils.equals(strnotice,RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.notice)){
                    ToastUtils.show("房间信息没有任何更改")
                    return@setOnClickListener
                }

                // The comparison uses the values after the hint fallback. TextUtils.equals treats
                // a null stored name as unequal to any string, so a missing profile puts both
                // fields into the map.
                if (!TextUtils.equals(strtitle,RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.roomName)){
                    map.put("roomName",strtitle)
                }
                if(!TextUtils.equals(strnotice,RoomInfoHelper.instance.roomInfo?.roomProfileDTO?.notice)){
                    map.put("notice",strnotice)
                }
                // The !! holds because the isEmpty check above already returned for a null roomId.
                map.put("roomId",roomId!!)
                presenter.updateRoomInfo(map)
            }else{
                // Creation sends both fields unconditionally and carries no roomId.
                map.put("roomName",strtitle)
                map.put("notice",strnotice)
                presenter.createRoom(map)
            }
        }


    }

    override fun initEvent() {
        RoomRouter.getLocationCityName(
            this, object : GeneralInterfaceview {
                override fun getResultCallBack(resuktMap: Map<String, Any>) {
                    // The value under "cityname" is turned into text by the string template,
                    // whatever its type.
                    findViewById<TextView>(R.id.cityname_tv).text ="${resuktMap.get("cityname")}"
                }
            })
    }

    override fun refreshRoomInfo(info: RoomInfoBean?) {
    }

    override fun refreshUserProfile(info:RoomUserProfile?) {
    }

    override fun refreshFollow(bFollow: Boolean) {
    }

    override fun updateRoomInfoFinish(info: RoomInfoBean?) {

        // The returned info is ignored. A successful update just closes the editor.
        finish()
    }

    override fun dismissModifyDiolog() {
    }

    override fun refreshManagetList(list: List<RoomManagerBean>?) {
    }

    override fun createRoomSucess(roominfo: RoomItemEntity?) {
        // Passes the created room's id and source "2" to RoomRouter.gotoRoom. Calling finish
        // afterwards removes this form from the back stack.
        val bundle = Bundle()
        bundle.putString("room_id", roominfo?.roomId)
        bundle.putString("source", "2")
        RoomRouter.gotoRoom(bundle)
        finish()
    }

    override fun selectImage(filePath: String?) {

    }

    override fun onCrop(path: String?, errorCode: Int) {

    }

    override fun roomObserver(i: Int, vararg arg: Any?) {

    }
}
