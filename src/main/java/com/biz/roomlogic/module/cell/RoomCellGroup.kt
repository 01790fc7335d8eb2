/*
 * A cell that hosts other cells inside parentLayout. Children are keyed by getCellName(), the
 * simple class name, so the group holds at most one cell per class. Adding a new cell creates its
 * view, attaches the cell and inserts the view by its order tag. Removing a cell first empties
 * nested groups, then removes the view and calls onDetach. Key presses are offered to the children
 * before this cell's own handler.
 */
package com.biz.roomlogic.module.cell

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.biz.chatapi.bean.ChatMessage
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.RoomEntity
import com.biz.roomlogic.entity.RoomUserEntity
import com.biz.roomlogic.module.annotations.RoomModel
import java.util.concurrent.ConcurrentHashMap

abstract class RoomCellGroup<T : View>(parentLayout: ViewGroup) : RoomCell<T>() {
    private var parentLayout: ViewGroup = parentLayout
    /**
     * Child cells keyed by simple class name, so a second cell of the same class reuses the stored
     * one.
     */
    private val map = ConcurrentHashMap<String, RoomCell<*>>()

    fun addRoomCell(cell: RoomCell<*>, order: Int = 1, @RoomModel roomModel: Int = 0) {
        // When a cell of this class is already held, the argument is ignored and the stored cell's
        // view is moved to the new order.
        var roomCell: RoomCell<*>? = map.get(cell.getCellName())
        if (roomCell == null) {
            roomCell = cell
            cell.createView(order, parentLayout.context, roomModel)
            map.put(roomCell.getCellName(), roomCell)
            roomCell.onAttach()
        } else {
            (roomCell.getView()?.parent as? ViewGroup)?.removeView(roomCell.getView())
        }

        roomCell?.getView()?.also { view ->
            parentLayout?.apply {
                // Each inserted view keeps its order, so later insertions can compare against it;
                // children without an Int tag are skipped.
                view.setTag(R.id.tag_child_order, order)
                if (order >= 0) {
                    // Insert before the first child whose order tag is not lower
                    val count = childCount
                    for (i in 0 until count) {
                        (getChildAt(i)?.getTag(R.id.tag_child_order) as? Int)?.also { value ->
                            if (value >= order) {
                                // Index is i: inserting order 1 into tags [0,0,0,3]
                                // lands at 3.
                                addView(view, i)
                                // This return leaves addRoomCell itself and skips the append
                                // below.
                                return
                            }
                        }
                    }
                    addView(view, childCount)
                } else {
                    // A negative order appends the view after all children without searching.
                    addView(view);
                }
            }
        }


    }

    fun removeCell(cellPath: String) {
        // cellPath is matched against the getCellName() keys; an unknown name does nothing.
        val cell: RoomCell<*> = map.remove(cellPath) ?: return
        // A nested group empties itself before its own view leaves the layout.
        if (cell is RoomCellGroup<*>) {
            cell.removeAllCell()
        }

        cell.getView()?.also {
            parentLayout.removeView(it)
        }
        cell.onDetach()
    }

    fun removeAllCell() {
        val iterator = map.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val cell = entry.value
            if (cell is RoomCellGroup<*>) {
                cell.removeAllCell()
            }
            cell.getView()?.also {
                parentLayout.removeView(it)
            }
            cell.onDetach()
            // Removing through the iterator keeps the walk valid while entries are dropped.
            iterator.remove()
        }
    }

    override fun dispatchKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // ConcurrentHashMap iteration order is not insertion order, so when two children could
        // both consume a key, which one is asked first is not fixed.
        map.iterator().forEach {
            if (it.value.dispatchKeyDown(keyCode, event)) {
                return true
            }
        }

        return super.dispatchKeyDown(keyCode, event)
    }

    abstract fun userEnterRoom(entity: RoomUserEntity?)

    abstract fun userQuitRoom()

    abstract fun onReceive(event: Int, data: ChatMessage): Boolean

    abstract fun refreshRoomInfo(info: RoomEntity?)
}
