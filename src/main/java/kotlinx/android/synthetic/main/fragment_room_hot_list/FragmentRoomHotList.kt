package kotlinx.android.synthetic.main.fragment_room_hot_list

import androidx.fragment.app.Fragment
import com.biz.roomlogic.R
import com.biz.roomlogic.module.view.ChatRoomListView

/**
 * The views of layout fragment_room_hot_list by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Fragment.room_list: ChatRoomListView get() = requireView().findViewById(R.id.room_list)
