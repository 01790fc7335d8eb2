package kotlinx.android.synthetic.main.room_fragment_search_room

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.biz.roomlogic.R
import com.biz.widget.xrecyclerview.XRecyclerView

/**
 * The views of layout room_fragment_search_room by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Fragment.roomList: XRecyclerView get() = requireView().findViewById(R.id.roomList)
val Fragment.emptyView: TextView get() = requireView().findViewById(R.id.emptyView)
val Fragment.netError: LinearLayout get() = requireView().findViewById(R.id.netError)
val Fragment.netErrorBtn: TextView get() = requireView().findViewById(R.id.netErrorBtn)
