// Stands in for the Kotlin Android Extensions' generated views of layout dialog_roombasicinfo
// (the plugin can't run in this build): one property per view id the code reads.
package kotlinx.android.synthetic.main.dialog_roombasicinfo

import android.app.Dialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.biz.roomlogic.R

val Dialog.roomid_tv: TextView get() = findViewById(R.id.roomid_tv)
val Dialog.roomtitle_tv: TextView get() = findViewById(R.id.roomtitle_tv)
val Dialog.usercount_tv: TextView get() = findViewById(R.id.usercount_tv)
val Dialog.publish_tv: TextView get() = findViewById(R.id.publish_tv)
val Dialog.manage_rv: RecyclerView get() = findViewById(R.id.manage_rv)
