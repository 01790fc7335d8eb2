/*
 * Base class for each room UI cell. createView inflates the layout, or takes contentView, into
 * mView and applies layout params. onAttach subscribes the cell to the room event bus, and
 * onDetach unsubscribes it and drops the view. Events arrive on the main thread through onEvent,
 * which unwraps RoomEvent and passes the payload to handleEvent. RoomCellGroup calls createView
 * before onAttach, so handleEvent can reach mView.
 */
package com.biz.roomlogic.module.cell

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import kotlin.jvm.JvmName
import com.biz.roomlogic.module.annotations.RoomModel
import com.biz.roomlogic.module.event.RoomEvent
import com.biz.roomlogic.module.helper.RoomEventHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

abstract class RoomCell<T : View>() {
    public var mView: T? = null

    open fun onAttach() {
        RoomEventHelper.register(this)
    }

    open fun onDetach() {
        RoomEventHelper.unRegister(this)

        mView = null
    }

    open fun createView(order: Int, context: Context?, @RoomModel roomModel: Int): T? {
        context ?: return null
        // A subclass can supply a prebuilt view through contentView. Otherwise the layout is
        // inflated without a parent, so the view starts with no layout params.
        val contentView = contentView ?: LayoutInflater.from(context).inflate(getLayoutId(), null)
        mView = contentView as? T

        // Subclasses size the view here; the base version finds no params and gives the view
        // MATCH_PARENT in both directions.
        contentView?.layoutParams = generateLayoutParams(roomModel);

        return mView
    }

    fun getView(): T? {
        return mView
    }

    /** Kotlin callers read the view and the cell name as properties too. */
    val view: T? @JvmName("viewProp") get() = mView

    val cellName: String @JvmName("cellNameProp") get() = getCellName()

    /**
     * Recomputes layout params when the room model changes; GiftPathCell overrides this to do
     * nothing.
     */
    open fun changeRoomModel(@RoomModel roomModel: Int) {
        mView?.layoutParams = generateLayoutParams(roomModel)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(event: RoomEvent<Any>) {
        handleEvent(event.event)
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    @Throws(JSONException::class)
    abstract fun handleEvent(event: Any)

    fun getCellName() = javaClass.simpleName

    open val contentView: T?
        get() = null

    /**
     * Returns the view's current params, and creates and assigns MATCH_PARENT params only when the
     * view has none.
     */
    protected open fun generateLayoutParams(@RoomModel roomModel: Int): ViewGroup.LayoutParams {
        var params = mView?.layoutParams;
        if (params == null) {
            params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mView?.layoutParams = params
        }
        return params
    }

    /**
     * Returning true means the key was consumed; RoomCellGroup stops at the first child that
     * returns true.
     */
    open fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
