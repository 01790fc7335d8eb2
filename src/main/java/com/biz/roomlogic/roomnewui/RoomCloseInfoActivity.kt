/*
 * Shows a summary screen after a room session ends. It reads a serialized RoomLeaveRoomEntity from
 * the launching intent and fills text views with the name, duration, visitor count and gift
 * amounts, then loads the avatar. initView only wires the confirm button and close icon to finish
 * the activity, and all data binding happens in initEvent. The presenter-view, image-selection,
 * crop and room-observer callbacks are empty overrides, so nothing here reacts to them.
 */
package com.biz.roomlogic.roomnewui

import android.widget.ImageView
import android.widget.TextView
import com.biz.gallery.service.CropImageCallback
import com.biz.imageloader.ImageLoaderUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.RoomObserver
import com.biz.roomapi.path.RoomPath
import com.biz.roomlogic.BaseRoomMvpActivity
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomItemEntity
import com.biz.roomlogic.entity.RoomLeaveRoomEntity
import com.biz.roomlogic.entity.RoomUserProfile
import com.biz.roomlogic.fragment.SelectImageCallback
import com.biz.roomlogic.roominfo.RoomInfoBean
import com.biz.roomlogic.roominfo.RoomInfoContract
import com.biz.roomlogic.roominfo.RoomInfoPresenter
import com.biz.roomlogic.roominfo.RoomManagerBean
import com.biz.roomlogic.util.AmountUtil
import com.biz.roomlogic.util.RoomTImeUtils
import com.biz.utils.UIUtils
import com.flyco.roundview.RoundTextView

/**
 * 房间结束信息
 */
@Route(path = RoomPath.ROOM_ENDINFO)
class RoomCloseInfoActivity : BaseRoomMvpActivity<RoomInfoPresenter>(),RoomInfoContract.View, SelectImageCallback, CropImageCallback, RoomObserver{
  /**
   * Set in initEvent from the "roominfo" extra. If the extra is absent it stays null, and every
   * bound field below then receives null through the safe calls.
   */
  var  roomInfo: RoomLeaveRoomEntity? =null
    override fun getLayoutId(): Int {
     return R.layout.activity_roomclose_info
    }

    override fun initData() {

    }

    override fun initView() {
        findViewById<RoundTextView>(R.id.confirm_bt).setOnClickListener {
            finish()
        }


        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
           finish()
        }


    }

    override fun initEvent() {
        roomInfo = intent.getSerializableExtra("roominfo") as RoomLeaveRoomEntity?

        // levetype "0": 房间关闭, "1": 下麦
         if(intent.extras?.get("levetype")=="0"){
             findViewById<TextView>(R.id.roomclose_tv).text = "房间已关闭"
         }else if(intent.extras?.get("levetype")=="1"){
             findViewById<TextView>(R.id.roomclose_tv).text = "已下1号麦"
         }

        findViewById<TextView>(R.id.roomname_tv).text = roomInfo?.userName
        // hostTime is widened to Long before being formatted by RoomTImeUtils. A null entity or
        // null hostTime passes null to the formatter.
        findViewById<TextView>(R.id.roomtime_tv).text = "时长："+ RoomTImeUtils.secondConvertHourMinSecond(roomInfo?.hostTime?.toLong())
        findViewById<TextView>(R.id.pepolnum_tv).text = "${roomInfo?.enterNum}"+"人"
        // The session and weekly gift values go through the same AmountUtil.changeF2Y conversion
        // before the unit suffix is appended.
        findViewById<TextView>(R.id.thistimes_flowamt_tv).text = AmountUtil.changeF2Y(roomInfo?.currentGiftVal) +"元"
        findViewById<TextView>(R.id.thisweek_flowamt_tv).text = AmountUtil.changeF2Y(roomInfo?.weeklyGiftVal)+"元"
        // Arguments in order: avatar source, 0, target view, 98 dp converted to pixels, true, and
        // the placeholder drawable.
        ImageLoaderUtil.loadImage(
            roomInfo?.avatar,
            0,
            findViewById(R.id.roomhead_iv),
            UIUtils.getPixels(98f),
            true,
            R.drawable.icon_def_bg_grad
        )

    }


    override fun refreshRoomInfo(info: RoomInfoBean?) {

    }

    override fun refreshUserProfile(info:RoomUserProfile?) {

    }

    override fun refreshFollow(bFollow: Boolean) {
    }

    override fun updateRoomInfoFinish(info: RoomInfoBean?) {

    }

    override fun dismissModifyDiolog() {
    }

    override fun refreshManagetList(list: List<RoomManagerBean>?) {
    }

    override fun createRoomSucess(roominfo: RoomItemEntity?) {
    }

    override fun selectImage(filePath: String?) {

    }

    override fun onCrop(path: String?, errorCode: Int) {

    }

    override fun roomObserver(i: Int, vararg arg: Any?) {

    }
}
