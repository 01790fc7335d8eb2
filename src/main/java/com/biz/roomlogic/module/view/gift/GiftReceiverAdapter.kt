/*
 * Lists candidate gift receivers as avatar and seat-number items and keeps exactly one index
 * selected. refreshList restores the selection to the receiver last saved in RoomInfoHelper,
 * matched by uid. A click saves the tapped user there and refreshes the old and new items. A bind
 * with payloads only updates the selected state of the two views and leaves the avatar load alone.
 */
package com.biz.roomlogic.module.view.gift

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.biz.imageloader.ImageLoaderUtil
import com.biz.roomlogic.R
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.module.view.gift.bean.User
import com.biz.utils.UIUtils
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

class GiftReceiverAdapter(context: Context): BaseAdapter<User>(context) {

    /**
     * Index of the selected item; it is 0 by default and whenever the saved receiver is absent
     * from a refreshed list.
     */
    private var selectIndex = 0

    fun getSelectItem() = getItem(selectIndex)

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_item_gift_receiver
    }

    override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<User> {
        return ViewHolder(view)
    }

    /**
     * An empty payload list means a full bind; otherwise only the selection highlight is redrawn.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, payloads: MutableList<Any>) {
        if(payloads.isEmpty()){
            onBindViewHolder(holder, position)
        }else{
            showSelect(holder)
        }
    }

    override fun refreshList(list: List<User>?) {
        selectIndex = 0
        var isSame = false
        val lastUser = RoomInfoHelper.getInstance().lastSelectReceiver
        if(lastUser != null && list != null){
            for ((index, user) in list.withIndex()) {
                if(TextUtils.equals(lastUser.uid, user.uid)) {
                    selectIndex = index
                    isSame = true
                    break
                }
            }
        }
        // Dropping the saved receiver when it is not in the new list keeps it from being restored
        // after a later refresh.
        if(!isSame) RoomInfoHelper.getInstance().lastSelectReceiver = null
        super.refreshList(list)
    }

    private  fun showSelect(holder: BaseViewHolder<*>){
        // Both views show the highlight through their selected state, judged by the holder's
        // current layout position.
        holder.itemView.findViewById<ImageView>(R.id.img_avatar).isSelected = (holder.layoutPosition == selectIndex)
        holder.itemView.findViewById<TextView>(R.id.txt_seat_number).isSelected = (holder.layoutPosition == selectIndex)
    }

    inner class ViewHolder(
            private val view: View
    ): BaseViewHolder<User>(view){
        override fun update(user: User) {
            view.tag = user
            ImageLoaderUtil.loadRoundImage(user.avatar, 0, view.findViewById(R.id.img_avatar), UIUtils.getPixels(38f), true, R.drawable.icon_def_avatar)

            // A seatId of -1 hides the seat label; a null seatId passes this check and is shown as
            // 1.
            if(user.seatId == -1){
                view.findViewById<TextView>(R.id.txt_seat_number).visibility = View.GONE
            }else{
                view.findViewById<TextView>(R.id.txt_seat_number).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.txt_seat_number).text = "${user.seatId ?: 1}"
            }

            showSelect(this)

            view.setOnClickListener {
                // Tapping the already selected item does nothing, so no refreshes are issued.
                if(selectIndex == layoutPosition) return@setOnClickListener

                RoomInfoHelper.getInstance().lastSelectReceiver = view.tag as? User

                // Both the previously selected and the newly selected items are refreshed, so each
                // redraws its highlight for the updated selectIndex.
                refreshItem(selectIndex)
                selectIndex = layoutPosition
                refreshItem(selectIndex)
            }
        }
    }
}
