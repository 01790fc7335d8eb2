package kotlinx.android.synthetic.main.room_activity_search

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.roomlogic.R

/**
 * The views of layout room_activity_search by id, as the Kotlin Android Extensions plugin gave them
 * (the plugin does not run in this build).
 */
val Activity.back: ImageView get() = findViewById(R.id.back)
val Activity.edit: EditText get() = findViewById(R.id.edit)
val Activity.room: TextView get() = findViewById(R.id.room)
val Activity.deleteSearch: TextView get() = findViewById(R.id.deleteSearch)
val Activity.history: RecyclerView get() = findViewById(R.id.history)
val Activity.searchPager: ViewPager2 get() = findViewById(R.id.searchPager)
