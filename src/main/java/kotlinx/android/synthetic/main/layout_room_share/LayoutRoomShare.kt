// Stands in for the Kotlin Android Extensions' generated views of layout layout_room_share
// (the plugin can't run in this build): one property per view id the code reads.
package kotlinx.android.synthetic.main.layout_room_share

import android.app.Dialog
import android.view.View
import com.biz.roomlogic.R

val Dialog.imageWx: View get() = findViewById(R.id.imageWx)
val Dialog.imageWxFriend_tv: View get() = findViewById(R.id.imageWxFriend_tv)
val Dialog.imageFriends: View get() = findViewById(R.id.imageFriends)
val Dialog.imageOther: View get() = findViewById(R.id.imageOther)
