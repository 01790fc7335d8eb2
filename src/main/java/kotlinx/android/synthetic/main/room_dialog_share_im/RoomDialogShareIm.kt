// Stands in for the Kotlin Android Extensions' generated views of layout room_dialog_share_im
// (the plugin can't run in this build): one property per view id the code reads.
package kotlinx.android.synthetic.main.room_dialog_share_im

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.biz.roomlogic.R

val Dialog.confirm: View get() = findViewById(R.id.confirm)
val Dialog.cancel: View get() = findViewById(R.id.cancel)
val Dialog.close: View get() = findViewById(R.id.close)
val Dialog.input: EditText get() = findViewById(R.id.input)
val Dialog.shareTitle: TextView get() = findViewById(R.id.shareTitle)
val Dialog.roomIcon: ImageView get() = findViewById(R.id.roomIcon)
