package kotlinx.android.synthetic.main.room_fragment_room_list

import androidx.fragment.app.Fragment
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.ChatRoomListView

/**
 * The views of layout room_fragment_room_list by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Fragment.roomList: ChatRoomListView get() = requireView().findViewById(R.id.roomList)
