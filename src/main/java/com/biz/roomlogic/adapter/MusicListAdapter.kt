/*
 * Shows a list of music entries, where a tap either plays the track or, in edit mode, changes the
 * entry's status. Each row's holder stores its bound MusicEntity in itemView.tag during update,
 * and the click listener reads it back from there. The animated play icon appears only on the row
 * whose entry equals MusicPlayHelper's current track, and only while MediaHelper reports playback.
 * Removing a row takes it out of the adapter at once and then deletes it through MusicPlayHelper
 * on a ThreadPool job. editMode is read at bind and click time, so rows already on screen need a
 * refresh after it changes.
 */
package com.biz.roomlogic.adapter

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.biz.language.LanguageController
import com.biz.roomlogic.R
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.module.helper.MediaHelper
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.utils.ClickValidUtil
import com.biz.utils.TimeUtils
import com.biz.utils.module_thread.task.AbsJob
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.utils.toast.ToastUtils
import com.biz.widget.basepage.BaseAdapter
import com.biz.widget.basepage.BaseViewHolder
import java.io.File

class MusicListAdapter(context: Context) : BaseAdapter<MusicEntity>(context) {
    /**
     * Values kept in MusicEntity.status: in edit mode a tap switches NORMAL and SELECT back and
     * forth, and a tap on a DELETE row removes it.
     */
    companion object {
        const val STATUS_NORMAL = 0

        const val STATUS_SELECT = 1

        const val STATUS_DELETE = 2
    }

    private var onDelMusic: ((MusicEntity) -> Unit)? = null

    /**
     * When true, rows show their number and a status icon instead of the play icon and duration,
     * and taps change status instead of playing. Setting it does not refresh rows by itself.
     */
    var editMode = false

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.room_music_item
    }

    override fun getViewHolder(type: Int, view: View): BaseViewHolder<*> {
        return MusicListViewHolder(view)
    }

    private var onClickMusic: ((MusicEntity) -> Unit)? = null

    /**
     * Returns the adapter so the setter can be chained.
     */
    fun setOnClickMusic(onClickMusic: ((MusicEntity) -> Unit)?): MusicListAdapter {
        this.onClickMusic = onClickMusic
        return this
    }

    fun setOnDelMusic(onClickMusic: ((MusicEntity) -> Unit)?) {
        onDelMusic = onClickMusic
    }

    inner class MusicListViewHolder(view: View) : BaseViewHolder<MusicEntity>(view) {
        private val number: TextView = findViewById(R.id.number)

        private val musicName: TextView = findViewById(R.id.music_name)

        private val editStatus: ImageView = findViewById(R.id.editStatus)

        private val playLottie: LottieAnimationView = findViewById(R.id.play_lottie)

        private val time: TextView = findViewById(R.id.time)

        init {
            itemView.setOnClickListener {
                // The tap is ignored when ClickValidUtil.clickValiShortest() returns false.
                if (!ClickValidUtil.clickValiShortest()) {
                    return@setOnClickListener
                }

                // The tag is set in update, so a row that holds anything other than a MusicEntity
                // ignores the tap.
                val music = itemView.tag
                if (music !is MusicEntity) {
                    return@setOnClickListener
                }

                if (!editMode) {
                    // A missing path, or one that points to a directory, cannot be played, so the
                    // user sees a toast and the row is removed instead.
                    val file = File(music.path)
                    if (!file.exists() || file.isDirectory) {
                        ToastUtils.show(LanguageController.getInstance().getString(R.string.room_tips_music_delete))
                        removeMusic(music)
                        return@setOnClickListener
                    }

                    onClickMusic?.invoke(music)
                } else {
                    // notifyItemChanged rebinds only this row, which redraws its status icon.
                    // Status values other than the three constants do nothing.
                    when (music.status) {
                        STATUS_NORMAL -> {
                            music.status = STATUS_SELECT
                            notifyItemChanged(adapterPosition)
                        }

                        STATUS_SELECT -> {
                            music.status = STATUS_NORMAL
                            notifyItemChanged(adapterPosition)
                        }

                        STATUS_DELETE -> {
                            removeMusic(music)
                        }
                    }
                }
            }
            // The play animation loops for as long as the row keeps it running.
            playLottie.repeatCount = ValueAnimator.INFINITE
        }

        override fun update(data: MusicEntity) {
            itemView.tag = data
            // Rows are numbered from one, so position 0 shows "1".
            number.text = (adapterPosition + 1).toString()
            if (TextUtils.isEmpty(data.name)) {
                musicName.text = LanguageController.getInstance().getString(R.string.unKnown)
            } else {
                musicName.text = data.name
            }

            if (editMode) {
                playLottie.cancelAnimation()
                playLottie.visibility = View.GONE
                number.visibility = View.VISIBLE
                time.visibility = View.GONE
                editStatus.visibility = View.VISIBLE

                // Clearing isSelected stops any marquee left over from playback mode.
                musicName.isSelected = false

                when (data.status) {
                    STATUS_NORMAL -> editStatus.setImageResource(R.drawable.room_icon_music_normal)
                    STATUS_SELECT -> editStatus.setImageResource(R.drawable.room_icon_music_select)
                    STATUS_DELETE -> editStatus.setImageResource(R.drawable.room_icon_music_delete)
                }
                musicName.ellipsize = TextUtils.TruncateAt.END
            } else {
                playLottie.visibility = View.VISIBLE
                playLottie.scaleType = ImageView.ScaleType.CENTER_CROP


                // The comparison uses MusicEntity equality. A current track that is paused counts
                // as selected but shows its number instead of the animation.
                val selected = data == MusicPlayHelper.getInstance().playMusic
                if (selected && MediaHelper.INSTANCE.isPlaying()) {
                    playLottie.apply {
                        visibility = View.VISIBLE
                        cancelAnimation()
                        setAnimation("lottie/play_music.json")
                        playAnimation()
                    }

                    number.visibility = View.GONE
                } else {
                    playLottie.cancelAnimation()
                    playLottie.visibility = View.INVISIBLE
                    number.visibility = View.VISIBLE
                }

                time.visibility = View.VISIBLE

                editStatus.visibility = View.GONE

                // A TextView marquee scrolls only while the view is selected, so the current
                // track's title scrolls and other titles end in an ellipsis.
                time.isSelected = selected
                musicName.isSelected = selected
                if (selected) {
                    musicName.ellipsize = TextUtils.TruncateAt.MARQUEE
                } else {
                    musicName.ellipsize = TextUtils.TruncateAt.END
                }

                time.text = TimeUtils.getMusicSeekTime(data.duration.toLong())

            }
        }

        /**
         * The row leaves the list first, and the MusicPlayHelper deletion then runs on a
         * ThreadPool job named "deleteMusic". Any exception from either step is caught and
         * dropped.
         */
        private fun removeMusic(music: MusicEntity) {
            try {
                this@MusicListAdapter.remove(music)
                ThreadPool.submit(object : AbsJob() {
                    override fun run() {
                        MusicPlayHelper.getInstance().deleteMusic(music)
                    }
                }, "deleteMusic")
            } catch (e: Exception) {
            }
        }
    }
}
