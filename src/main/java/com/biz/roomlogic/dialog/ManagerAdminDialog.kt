/*
 * Shows a bottom sheet listing a room's managers followed by the users on its seats, and lets the
 * viewer ask to grant or revoke manager status. Showing the dialog registers it with
 * RoomNotificationCenter and starts getAdminList, which fetches both lists on an IO coroutine,
 * merges them into one RoomAdminEntity list split by a type-1 separator row, and hands it to the
 * adapter on the UI thread. A SHOW_CHANGE_ADMIN notification reloads the list, and dismissing
 * cancels the job, hides loading and unregisters. Row buttons only send SHOW_ADD_ADMIN or
 * SHOW_REMOVE_ADMIN notifications; the dialog itself changes no roles.
 */
package com.biz.roomlogic.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.biz.accountapi.LoginRouter
import com.biz.netlib.RetrofitFactory
import com.biz.roomapi.RoomObserver
import com.biz.roomlogic.R
import com.biz.roomlogic.api.RoomRepository
import com.biz.roomlogic.entity.RoomAdminEntity
import com.biz.roomlogic.module.helper.RoomInfoHelper
import com.biz.roomlogic.notify.RoomNotificationCenter
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.widget.AvatarView
import com.biz.widget.BaseDialog
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Implements RoomObserver so that notifications sent through RoomNotificationCenter while the
 * dialog is shown can trigger a reload.
 */
class ManagerAdminDialog(context: Context) : BaseDialog(context), RoomObserver {

    private var adapter: Adapter? = null
    private var adminList: RecyclerView? = null

    init {

        // init() runs before initAction, whose findViewById calls read the dialog's content.
        init()

        initAction()
    }

    private fun initAction() {
        // The window gets a fixed height from UIUtils.getPixels(450f) and its width from
        // getWidth().
        val attributes = window?.attributes
        attributes?.height = UIUtils.getPixels(450f)
        attributes?.width = getWidth()
        window?.attributes = attributes

        adminList = findViewById(R.id.admin_list)
        // With no item animator, each refreshList swaps the rows without change animations.
        adminList?.itemAnimator = null
        adminList?.layoutManager = LinearLayoutManager(context)
        adapter = Adapter()
        adminList?.adapter = adapter
    }

    override fun getLayout(): Int = R.layout.room_dialog_manager_admin

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun getAnimationStyle(): Int = R.style.bottomToTopAnim

    /**
     * The dialog registers under the key "ManagerAdminDialog" before loading, so a
     * SHOW_CHANGE_ADMIN that arrives during the load starts a fresh one; dismiss removes the same
     * key.
     */
    override fun show() {
        super.show()
        RoomNotificationCenter.instances.addObserver("ManagerAdminDialog", this)
        getAdminList()
    }

    override fun dismiss() {
        super.dismiss()
        job?.cancel()
        // This is sent on every dismiss, so the loading indicator shown by getAdminList is cleared
        // even when the job has just been cancelled.
        RoomNotificationCenter.instances.sendNotification(RoomObserver.DISMISS_LOADING)
        RoomNotificationCenter.instances.removeObserver("ManagerAdminDialog")
    }

    private fun getAdminList() {
        // Loading is shown before the job starts and paired with the DISMISS_LOADING in the
        // finally block, whether the fetch succeeds or throws.
        RoomNotificationCenter.instances.sendNotification(RoomObserver.SHOW_LOADING)
        // A previous load that is still running is cancelled before the job reference is replaced
        // by the new one.
        if (job?.isCancelled == false) {
            job?.cancel()
        }

        job = GlobalScope.launch(Dispatchers.IO) {
            try {
                val map = HashMap<String, String>()
                map["uid"] = LoginRouter.getUserId()
                // roomId is optional for the manager request but required below: if it is null,
                // the !! throws, the catch block logs and reports it, and the adapter keeps its
                // old rows.
                RoomInfoHelper.getInstance().roomId?.let { map["roomId"] = it }
                val list = RoomRepository.getRoomManagerListKt(map)

                val map2 = HashMap<String, String>()
                map2["roomId"] = RoomInfoHelper.getInstance().roomId!!
                map2["type"] = "0"
                val roomOnlineList = RoomRepository.getAllSeatUsers(map2)

                // Rows are ordered as managers, then one separator entry of type 1, then seat
                // users. For example, 2 managers and 3 seat users give 6 rows with the separator
                // at index 2, which the adapter renders with the line layout.
                val manageEntity = ArrayList<RoomAdminEntity>()

                // A null manager list adds no rows, but the separator is still added.
                list?.forEach {
                    val entity = RoomAdminEntity()
                    entity.type = 0
                    entity.userId = it.uid
                    entity.avatar = it.photo
                    entity.nickname = it.nickName
                    entity.rule = it.userRole
                    entity.age = it.age
                    entity.height = it.height
                    entity.city = it.city
                    entity.gender = it.gender
                    manageEntity.add(entity)
                }

                val entity = RoomAdminEntity()
                entity.type = 1
                manageEntity.add(entity)

                roomOnlineList?.data?.forEach {
                    val entity = RoomAdminEntity()
                    entity.type = 0
                    entity.userId = it.uid
                    entity.avatar = it.photo
                    entity.nickname = it.nickName
                    // Seat users always get rule 0, while managers take their rule from userRole.
                    entity.rule = 0
                    entity.age = it.age
                    entity.height = it.height
                    entity.city = it.city
                    entity.gender = it.gender
                    manageEntity.add(entity)
                }

                // The list is built entirely on the IO thread, and the adapter is only touched
                // here on the UI thread.
                ThreadPool.runOnUiThread {
                    LogUtils.e("manageEntity.lenght= ${manageEntity.size}")
                    adapter?.refreshList(manageEntity)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                // Every failure in the block reaches RetrofitFactory.handleError, including the
                // null roomId case above.
                RetrofitFactory.handleError(e, true)
            } finally {
                RoomNotificationCenter.instances.sendNotification(RoomObserver.DISMISS_LOADING)
            }
        }
    }

    /**
     * Only SHOW_CHANGE_ADMIN is handled; other codes are ignored and arg is unused.
     */
    override fun roomObserver(what: Int, vararg arg: Any?) {
        if (what == RoomObserver.SHOW_CHANGE_ADMIN) {
            getAdminList()
        }
    }


    /**
     * Row type comes straight from RoomAdminEntity.type: 1 selects the separator layout and
     * LineViewHolder, and any other value selects the user row.
     */
    inner class Adapter : BaseAdapter<RoomAdminEntity>(context) {
        override fun getLayoutResId(viewType: Int): Int {
            return if (viewType == 1) {
                R.layout.room_item_admin_list_line
            } else {
                R.layout.room_item_admin_list
            }
        }

        override fun getViewHolder(viewType: Int, itemView: View): BaseViewHolder<*> {
            return if (viewType == 1) {
                LineViewHolder(itemView)
            } else {
                ViewHolder(itemView)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return list[position].type
        }
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<RoomAdminEntity>(itemView) {
        private val avatar = itemView.findViewById<AvatarView>(R.id.avatar)
        private val nickname = itemView.findViewById<TextView>(R.id.nickname)
        private val desc = itemView.findViewById<TextView>(R.id.desc)
        private val owner = itemView.findViewById<TextView>(R.id.owner)
        private val admin = itemView.findViewById<TextView>(R.id.admin)

        init {
            // The listener is set once per holder and reads the entity from the button's tag,
            // which update rebinds, so a recycled holder acts on its current row.
            admin.setOnClickListener {
                val entity = it.tag as? RoomAdminEntity ?: return@setOnClickListener
                // An admin row sends SHOW_REMOVE_ADMIN and a row that is neither admin nor owner
                // sends SHOW_ADD_ADMIN. An owner row sends nothing, and update hides its button
                // anyway.
                if (entity.isAdmin) {
                    RoomNotificationCenter.instances.sendNotification(
                        RoomObserver.SHOW_REMOVE_ADMIN,
                        entity.userId,
                        entity.nickname
                    )
                }

                if (!entity.isAdmin) {
                    if (!entity.isOwner) {
                        RoomNotificationCenter.instances.sendNotification(
                            RoomObserver.SHOW_ADD_ADMIN,
                            entity.userId,
                            entity.nickname
                        )
                    }
                }
            }
        }

        override fun update(bean: RoomAdminEntity) {
            admin.tag = bean

            nickname.text = bean.nickname
            desc.text = "${bean.age}岁 ${bean.height}cm ${bean.city}"
            avatar.loadAvatar(bean.avatar, UIUtils.getPixels(61f))

            // Owner rows show the owner label in place of the admin button, so the two views are
            // never visible together.
            owner.visibility = if (bean.isOwner) View.VISIBLE else View.GONE
            admin.visibility = if (bean.isOwner) View.GONE else View.VISIBLE

            // The selected state is the inverse of isAdmin, so the selected style marks the grant
            // action.
            admin.isSelected = !bean.isAdmin
            admin.text = if (bean.isAdmin) "取消管理员" else "设置管理员"
        }
    }

    /**
     * Separator rows carry no data, so binding does nothing.
     */
    inner class LineViewHolder(itemView: View) : BaseViewHolder<RoomAdminEntity>(itemView) {
        override fun update(bean: RoomAdminEntity) {

        }
    }

    private var job: Job? = null

}
