// Stands in for the Kotlin Android Extensions' generated views of layout room_dialog_clear_msg
// (the plugin can't run in this build): one property per view id the code reads.
package kotlinx.android.synthetic.main.room_dialog_clear_msg

import android.app.Dialog
import android.view.View
import com.biz.roomlogic.R

val Dialog.confirm: View get() = findViewById(R.id.confirm)
val Dialog.cancel: View get() = findViewById(R.id.cancel)
