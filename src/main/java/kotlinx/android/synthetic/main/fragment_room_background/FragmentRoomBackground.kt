package kotlinx.android.synthetic.main.fragment_room_background

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.biz.roomlogic.R
import com.biz.widget.xrecyclerview.XRecyclerView

/**
 * The views of layout fragment_room_background by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Fragment.root_layout: FrameLayout get() = requireView().findViewById(R.id.root_layout)
val Fragment.bg_list: XRecyclerView get() = requireView().findViewById(R.id.bg_list)
