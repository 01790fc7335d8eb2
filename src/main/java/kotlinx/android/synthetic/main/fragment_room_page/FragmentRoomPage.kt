package kotlinx.android.synthetic.main.fragment_room_page

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.biz.roomlogic.R

/**
 * The views of layout fragment_room_page by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Fragment.room_pager: ViewPager2 get() = requireView().findViewById(R.id.room_pager)
val Fragment.search: ImageView get() = requireView().findViewById(R.id.search)
