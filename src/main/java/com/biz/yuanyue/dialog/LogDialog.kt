/*
 * Bottom-anchored dialog that lists log lines from LoggerUtils in a RecyclerView. While it is
 * open, it listens on EventBus for RefreshLoggerEvent and appends each new line. show registers
 * the listener, loads every current line and scrolls to the end. dismiss unregisters the listener.
 * Scrolling is pushed back by 30 ms and merged through one reused Runnable. Tapping a row copies
 * its text to the clipboard and shows a toast.
 */
package com.biz.yuanyue.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.yuanyue.R
import com.biz.yuanyue.base.BaseAdapter
import com.biz.yuanyue.base.BaseViewHolder
import com.biz.yuanyue.event.RefreshLoggerEvent
import com.biz.yuanyue.kit.AppKit
import com.biz.yuanyue.util.LoggerUtils
import com.biz.yuanyue.util.ToastUtil
import com.biz.yuanyue.util.UIUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LogDialog(context: Context) : BaseDialog(context) {

    private var list: RecyclerView? = null
    private var adapter: Adapter? = null
    private var clipboardManager: ClipboardManager? = null
    private var scrollTask: ScrollTask? = null

    /**
     * This block must come after the property declarations above it. Kotlin runs initializers in
     * textual order, so fields declared later would reset to null the views that init() just set.
     */
    init {
        init()
    }

    override fun init() {
        super.init()
        list = findViewById(R.id.list)
        list?.layoutManager = LinearLayoutManager(context)
        // With no item animator, each appended line shows up at once and does not animate during
        // the scroll to the bottom.
        list?.itemAnimator = null
        adapter = Adapter(context)
        list?.adapter = adapter
    }

    override fun getHeight(): Int {
        return UIUtils.dp2Px(500f)
    }

    override fun show() {
        // The isRegistered check prevents a double registration when show is called on a dialog
        // that is already open.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        super.show()
        adapter?.refreshList(LoggerUtils.instance.getAllLine())
        scrollToBottom()
    }

    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    /**
     * MAIN mode delivers events on the UI thread, so the adapter can be changed directly. Each
     * event adds exactly one line.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshLoggerEvent) {
        adapter?.add(event.data)
        scrollToBottom()
    }

    /**
     * removeCallbacks before postDelayed merges bursts. For example, three events 10 ms apart
     * cause a single scroll 30 ms after the last one.
     */
    private fun scrollToBottom() {
        if (list == null) return
        val task = scrollTask ?: ScrollTask()
        list?.removeCallbacks(task)
        list?.postDelayed(task, 30)
        scrollTask = task
    }

    /**
     * Index of the last row. With 120 lines it is 119.
     */
    private fun getScrollPosition(): Int {
        return if (adapter != null && list != null) adapter!!.itemCount - 1 else 0
    }

    private inner class ScrollTask : Runnable {
        override fun run() {
            // The task may run after the dialog has closed, so it does nothing in that case.
            if (!isShowing || list == null) return
            list?.scrollToPosition(getScrollPosition())
        }
    }

    inner class Adapter(context: Context) : BaseAdapter<String>(context) {

        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.item_dialog_log
        }

        override fun getViewHolder(viewType: Int, view: View): BaseViewHolder<*>? {
            return ViewHolder(view)
        }
    }

    inner class ViewHolder(view: View) : BaseViewHolder<String>(view) {
        /**
         * The bound line is stored in itemView.tag, so a recycled row copies the line it currently
         * shows.
         */
        private var text = findViewById<TextView>(R.id.text)

        init {
            itemView.setOnClickListener {
                val data = it.tag as? String ?: return@setOnClickListener
                // The clipboard service is fetched on the first tap and kept on the dialog for
                // later taps.
                if (clipboardManager == null) {
                    clipboardManager = AppKit.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                }
                clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, data))
                ToastUtil.showToast("复制到剪切板")
            }
        }

        override fun update(bean: String) {
            itemView.tag = bean
            text?.text = bean
        }
    }

    override fun getAnimationStyle(): Int {
        return R.style.bottomToTopAnim
    }

    /**
     * This combines with the 500dp height and the default full-screen width to make a panel that
     * slides up from the bottom.
     */
    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getLayout(): Int {
        return R.layout.dialog_log
    }
}
