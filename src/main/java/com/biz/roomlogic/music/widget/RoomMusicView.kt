/*
 * A self-built panel that lists music entries and switches between a browse layout, with one edit
 * button, and an edit layout, with scan and complete buttons. MusicPlayHelper drives it through a
 * callback that is registered only while the view is attached to a window. The helper's
 * refreshData callback re-applies the edit mode, stops any scan animation and then either shows
 * the empty state or hands the list to the adapter. Edit mode is held in both adapter.editMode and
 * the helper, and editMode() keeps the two in step. Scroll requests are deferred through one
 * reused Runnable.
 */
package com.biz.roomlogic.music.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.biz.language.LanguageController
import com.biz.roomlogic.adapter.MusicListAdapter
import com.biz.roomlogic.entity.MusicEntity
import com.biz.roomlogic.module.helper.MusicPlayHelper
import com.biz.roomlogic.module.helper.MusicPlayHelper.MusicCallback
import com.biz.utils.BitmapUtils
import com.biz.utils.ClickValidUtil
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.ThreadPool
import com.biz.widget.LinearLayoutManagerWrapper

/**
 * @desc :音乐列表
 */
class RoomMusicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Called with the entity the adapter reports as tapped. While it is null, taps on rows do
     * nothing.
     */
    var onClickMusic: ((item: MusicEntity) -> Unit)? = null
    /**
     * Called from the scan button after the click throttle passes. The view starts no scan itself:
     * startScanAnim and stopScanAnim are separate calls, and refreshData also calls stopScanAnim.
     */
    var scanMusicListener: (() -> Unit)? = null
    val title = TextView(context)
    private val editMusic = TextView(context)
    private val complete = TextView(context)
    private val scanMusic = TextView(context)
    private val musicList = RecyclerView(context)
    private val adapter = MusicListAdapter(context)
    private val emptyView = TextView(context)
    private val animView = ImageView(context)
    /**
     * Full-size translucent overlay. It is added after the list and buttons, so it draws above
     * them. While visible, its click listener consumes taps, so nothing beneath it reacts during a
     * scan.
     */
    private val interceptView = View(context)
    /**
     * Registered with MusicPlayHelper in onAttachedToWindow and cleared in onDetachedFromWindow,
     * so the helper reaches this view only while it is attached.
     */
    private val callback = object :MusicCallback{
        // Redraws the one row and then scrolls to it, so a change of the playing item keeps that
        // row on screen.
        override fun updateMusic(music: MusicEntity, index: Int) {
            this@RoomMusicView.updateMusic(music,index)
            scrollPosition(index)
        }

        override fun refreshData(list: MutableList<MusicEntity>) {
            // Applies the helper's edit mode first, because notifyData chooses its buttons from
            // adapter.editMode.
            editMode(MusicPlayHelper.getInstance().isEditMode)
            stopScanAnim()
            // An empty list goes to showEmpty, which always shows the browse buttons. notifyData's
            // own empty branch is therefore never reached from here.
            if (list.isEmpty()){
                showEmpty()
            }else{
                notifyData(list)
            }
        }

        override fun deleteMusic(entity: MusicEntity) {
            this@RoomMusicView.deleteMusic(entity)
        }
    }
    /**
     * Loaded once and reused for every scan. Because of the safe calls, a null animation only
     * skips the setup and cancel steps.
     */
    private val scanAnim = AnimationUtils.loadAnimation(context,
        com.biz.roomlogic.R.anim.anim_room_rotate)

    init {
        // A linear interpolator over 5000 ms turns the rotation at a constant speed.
        scanAnim?.interpolator = LinearInterpolator()
        scanAnim?.duration = 5000
        setBackgroundResource(com.biz.roomlogic.R.drawable.room_bg_music_list)
        title.setTextColor(0xffffffff.toInt())
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        title.gravity = Gravity.CENTER
        title.setBackgroundResource(com.biz.roomlogic.R.drawable.room_bg_music_title)
        title.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.music_list)
        // The title is pinned to the top and is 45dp high. The list and the empty view use a 45dp
        // top margin so they start below it.
        val params1 = LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.getPixels(45f))
        params1.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

        addView(title, params1)

        editMusic.setTextColor(0xffffffff.toInt())
        editMusic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        editMusic.gravity = Gravity.CENTER
        editMusic.id = com.biz.roomlogic.R.id.room_edit_music
        editMusic.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.edit_music_btn)
        editMusic.setBackgroundResource(com.biz.roomlogic.R.drawable.room_bg_btn_confirm)
        // 143x45dp, centred horizontally, 28dp above the bottom. The list's bottom is anchored to
        // this view's top through its id.
        val params2 = LayoutParams(UIUtils.getPixels(143f), UIUtils.getPixels(45f))
        params2.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params2.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params2.bottomMargin = UIUtils.getPixels(28f)
        addView(editMusic, params2)

        // Without an item animator, refreshItem and notifyItemChanged swap rows at once instead of
        // cross-fading them.
        musicList.itemAnimator = null
        musicList.isFocusable = false
        musicList.isFocusableInTouchMode = false
        musicList.overScrollMode = View.OVER_SCROLL_NEVER
        musicList.layoutManager = LinearLayoutManagerWrapper(context)
        musicList.adapter = adapter

        // A size of 0x0 means match constraints: the list fills from the parent's top down to the
        // edit button. While the edit button is GONE (edit layout), goneBottomMargin of 100dp
        // replaces the 28dp margin, which leaves room for the scan and complete buttons.
        val params3 = LayoutParams(0, 0)
        params3.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params3.bottomToTop = com.biz.roomlogic.R.id.room_edit_music
        params3.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params3.topMargin = UIUtils.getPixels(45f)
        params3.goneBottomMargin = UIUtils.getPixels(100f)
        params3.bottomMargin = UIUtils.getPixels(28f)

        addView(musicList, params3)

        // Width matches the constraints. Vertically it is centred in the band between 45dp from
        // the top and 100dp from the bottom.
        val params4 = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        params4.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params4.topMargin = UIUtils.getPixels(45f)
        params4.bottomMargin = UIUtils.getPixels(100f)
        params4.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params4.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params4.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        emptyView.setPaddingRelative(UIUtils.getPixels(50f), 0, UIUtils.getPixels(50f), 0)

        emptyView.gravity = Gravity.CENTER
        emptyView.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.empty_music_list)

        // The bitmap is decoded at a 130x42dp target. setBounds is required because
        // setCompoundDrawablesRelative draws with the bounds already set on the drawable.
        val drawable = BitmapDrawable(
            resources,
            BitmapUtils.decodeOptimized(
                context, com.biz.roomlogic.R.drawable.room_icon_music_empty,
                UIUtils.getPixels(130f), UIUtils.getPixels(42f)
            )
        )
        drawable.setBounds(0, 0, UIUtils.getPixels(130f), UIUtils.getPixels(42f))
        emptyView.setCompoundDrawablesRelative(null, drawable, null, null)
        emptyView.compoundDrawablePadding = UIUtils.getPixels(20f)
        emptyView.visibility = View.GONE
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        emptyView.setTextColor(Color.argb(255, 22, 177, 137))
        addView(emptyView, params4)

        scanMusic.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        scanMusic.setTextColor(0xffffffff.toInt())
        scanMusic.setBackgroundResource(com.biz.roomlogic.R.drawable.room_bg_btn_scan)
        scanMusic.gravity = Gravity.CENTER
        scanMusic.visibility = View.GONE
        scanMusic.id = com.biz.roomlogic.R.id.room_scan_music
        scanMusic.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.scan_music)
        // Scan and complete point at each other's ids with CHAIN_PACKED, so the two 143dp buttons
        // sit side by side and are centred as a pair. Each has a 10dp end margin, which puts a
        // 10dp gap between them.
        val params5 = LayoutParams(UIUtils.getPixels(143f), UIUtils.getPixels(45f))
        params5.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params5.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params5.endToStart = com.biz.roomlogic.R.id.room_scan_complete
        params5.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        params5.bottomMargin = UIUtils.getPixels(28f)
        params5.marginEnd = UIUtils.getPixels(10f)
        addView(scanMusic, params5)

        complete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        complete.setTextColor(0xffffffff.toInt())
        complete.setBackgroundResource(com.biz.roomlogic.R.drawable.room_bg_btn_confirm)
        complete.gravity = Gravity.CENTER
        complete.visibility = View.GONE
        complete.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.account_complete)
        complete.id = com.biz.roomlogic.R.id.room_scan_complete
        val params6 = LayoutParams(UIUtils.getPixels(143f), UIUtils.getPixels(45f))
        params6.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params6.startToEnd = com.biz.roomlogic.R.id.room_scan_music
        params6.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params6.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
        params6.bottomMargin = UIUtils.getPixels(28f)
        params6.marginEnd = UIUtils.getPixels(10f)
        addView(complete, params6)

        // Focusable and clickable, so while it is shown it takes key focus and clicks. The click
        // only logs.
        interceptView.isFocusable = true
        interceptView.isSelected = true
        interceptView.visibility = View.GONE
        interceptView.setOnClickListener {
            LogUtils.i("interceptView")
        }
        interceptView.setBackgroundColor(Color.parseColor("#B3010101"))
        addView(interceptView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // A 40dp spinner centred in the panel. It is added last, so it draws above the overlay.
        val params7 = LayoutParams(UIUtils.getPixels(40f), UIUtils.getPixels(40f))
        params7.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params7.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        params7.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        params7.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        animView.visibility = View.GONE
        animView.setImageResource(com.biz.roomlogic.R.drawable.room_icon_scaning)
        addView(animView, params7)
        initAction()
    }

    private fun initAction() {
        adapter.setOnClickMusic {
            // The clicked item is passed on as the MusicEntity argument.
            onClickMusic?.invoke(it)
        }
        scanMusic.setOnClickListener {
            // Repeated taps inside the short throttle window return early, so scanMusicListener is
            // not fired twice.
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            scanMusicListener?.invoke()
        }
        // Enters edit mode and asks the helper to find all music. The buttons are swapped here at
        // once, without waiting for the helper to answer.
        editMusic.setOnClickListener {
            if (!ClickValidUtil.clickValidShort()) {
                return@setOnClickListener
            }
            title.text =
                LanguageController.getInstance().getString(com.biz.roomlogic.R.string.edit_music_list)
            editMode(true)
            MusicPlayHelper.getInstance().findAllMusic()
            editMusic.visibility = View.GONE
            scanMusic.visibility = View.VISIBLE
            complete.visibility = View.VISIBLE
        }
        complete.setOnClickListener {
            // Uses a separate, shorter throttle. It saves the list and brings back the edit
            // button, but leaves the adapter and helper edit mode as they are. Those change only
            // through editMode, for instance when refreshData re-applies the helper's state.
            if (!ClickValidUtil.clickValiShortest()) {
                return@setOnClickListener
            }
            MusicPlayHelper.getInstance().saveMusicList()
            editMusic.visibility = View.VISIBLE
            scanMusic.visibility = View.GONE
            complete.visibility = View.GONE
        }
    }

    fun deleteMusic(music: MusicEntity) {
        // The removal is posted to the UI thread, so callers on other threads can use it.
        // updateMusic, by contrast, calls the adapter directly.
        ThreadPool.runOnUiThread {
            adapter.remove(music)
        }
    }

    fun updateMusic(music: MusicEntity?, position: Int) {
        adapter.refreshItem(music, position)
    }

    /**
     * Shows the browse buttons and the empty hint, and clears the adapter by passing null.
     */
    fun showEmpty() {
        complete.visibility = View.GONE
        scanMusic.visibility = View.GONE
        editMusic.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        adapter.refreshList(null)
    }

    /**
     * For a non-empty list, adapter.editMode picks the button set. A null or empty list forces the
     * edit layout and calls editMode(true). For example, notifyData(emptyList()) hides the edit
     * button, shows scan and complete, and switches the helper into edit mode.
     */
    fun notifyData(t: List<MusicEntity>?) {
        if (t != null && !t.isEmpty()) {
            if (adapter.editMode) {
                complete.visibility = View.VISIBLE
                scanMusic.visibility = View.VISIBLE
                editMusic.visibility = View.GONE
            } else {
                complete.visibility = View.GONE
                scanMusic.visibility = View.GONE
                editMusic.visibility = View.VISIBLE
            }
            emptyView.visibility = View.GONE
        } else {
            complete.visibility = View.VISIBLE
            scanMusic.visibility = View.VISIBLE
            emptyView.visibility = View.VISIBLE
            editMusic.visibility = View.GONE
            editMode(true)
        }
        adapter.refreshList(t)
    }

    /**
     * Writes the flag to both the adapter and the helper so they agree; isEditMode reads the
     * adapter's copy. It also swaps the empty-view tip and the title between their edit and browse
     * strings.
     */
    fun editMode(edit: Boolean) {
        adapter.editMode = edit
        MusicPlayHelper.getInstance().setEditMode(edit)
        if (edit) {
            emptyView.text =
                LanguageController.getInstance().getString(com.biz.roomlogic.R.string.music_list_empty_tip)
            title.text =
                LanguageController.getInstance().getString(com.biz.roomlogic.R.string.edit_music_list)
        } else {
            emptyView.text =
                LanguageController.getInstance().getString(com.biz.roomlogic.R.string.empty_music_list)
            title.text =
                LanguageController.getInstance().getString(com.biz.roomlogic.R.string.music_list)
        }
    }

    /**
     * Reloads the list from the helper. Only when the adapter then holds no items does it force
     * the browse buttons and the empty hint. Otherwise it leaves the button visibility as it was.
     */
    fun resetList() {
        adapter.refreshList(MusicPlayHelper.getInstance().musicList)
        if (adapter.itemCount == 0) {
            complete.visibility = View.GONE
            scanMusic.visibility = View.GONE
            editMusic.visibility = View.VISIBLE
            emptyView.visibility = View.VISIBLE
        }
    }

    fun isEditMode(): Boolean {
        return adapter.editMode
    }

    /**
     * The latest requested row. ScrollTask reads it when it runs, so within the delay only the
     * last request takes effect.
     */
    private var position = -1
    private var scrollTask: ScrollTask? = null

    /**
     * One ScrollTask is reused, and any pending post is removed before reposting, so rapid calls
     * merge. For example, scrollPosition(3) followed by scrollPosition(7) within 30 ms gives a
     * single scroll to row 7.
     */
    fun scrollPosition(position: Int) {
        if (position < 0 || position > adapter.itemCount) {
            return
        }
        this.position = position
        var task = scrollTask
        if (task == null) {
            task = ScrollTask()
        } else {
            removeCallbacks(task)
        }
        postDelayed(task, 30)
        scrollTask = task
    }


    /**
     * Shows the overlay to block input, starts the spinner and changes the scan label to the
     * scanning text.
     */
    fun startScanAnim() {
        interceptView.visibility = View.VISIBLE
        animView.visibility = View.VISIBLE
        animView.startAnimation(scanAnim)
        scanMusic.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.room_music_scaning)
    }

    /**
     * Called from refreshData and on detach, so it also runs when no scan is active. It cancels
     * the animation, clears it from the spinner, hides the overlay and restores the scan label.
     */
    fun stopScanAnim() {
        scanAnim?.cancel()
        interceptView.visibility = View.GONE
        animView.visibility = View.GONE
        animView.clearAnimation()
        scanMusic.text =
            LanguageController.getInstance().getString(com.biz.roomlogic.R.string.scan_music)
    }

    /**
     * Stops the animation and clears the helper's callback with null, so the helper no longer
     * calls into a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScanAnim()
        MusicPlayHelper.getInstance().setMusicCallback(null)
    }

    /**
     * Registers the callback again on every attach, so a view that is removed and then re-added
     * still gets helper updates.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MusicPlayHelper.getInstance().setMusicCallback(callback)
    }
    /**
     * Finds the helper's playing entity in the adapter list with indexOf, which uses equals, and
     * redraws only that row. If nothing is playing or the entity is not in the list, it does
     * nothing. Any Throwable is swallowed.
     */
    fun changeItem(){
        try {
            if (MusicPlayHelper.getInstance().getPlayMusic() == null){
                return
            }
            val indexOf = adapter.getList().indexOf(MusicPlayHelper.getInstance().getPlayMusic())
            if (indexOf<0){
                return
            }
            adapter.notifyItemChanged(indexOf)
        }catch (ignored:Throwable){
        }
    }

    /**
     * Rebinds every row without changing the list.
     */
    fun update(){
        adapter.notifyDataSetChanged()
    }

    /**
     * The bounds are checked again when the task runs, because the list may have changed during
     * the 30 ms delay.
     */
    private inner class ScrollTask : Runnable {
        override fun run() {
            if (position < 0 || position > adapter.itemCount) {
                return
            }
            musicList.scrollToPosition(position)
        }
    }

}
