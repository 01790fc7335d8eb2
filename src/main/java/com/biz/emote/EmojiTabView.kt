/*
 * Shows a grid of emoji whose column count, gap and side margin come from XML attributes, and
 * passes taps and long presses on its cells to listeners set by the owner. When supportAPng is on,
 * a tap on an entry that still needs its file starts a download instead, and presses on an entry
 * that is downloading are dropped. Download callbacks reach this view through a DownloadTask that
 * holds it weakly. Each callback maps the URL back to a list index via positionMap, updates the
 * entity's downloading flag and refreshes the visible ViewHolder's icon and animation. Results can
 * only be matched after setData has filled positionMap.
 */
package com.biz.emote

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.biz.emote.entity.EmoteEntity
import com.biz.emote.utils.EmoteUtils
import com.biz.emote.widget.OnLongPressListener
import com.biz.emote.widget.OnShortPressListener
import com.biz.netlib.download.DownloadListener
import com.biz.netlib.download.DownloadManager
import com.biz.utils.BitmapUtils
import com.biz.utils.FileUtils
import com.biz.utils.LayoutUtils
import com.biz.utils.UIUtils
import com.biz.widget.GridDividerItemDecoration
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EmojiTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var emojiList: RecyclerView
    private lateinit var downloadTask: DownloadTask
    /**
     * These defaults are used as raw pixel counts, both when attrs is null and as attribute
     * fallbacks.
     */
    private var lineCount = DEFAULT_LINE_COUNT
    private var lineSpace = DEFAULT_LINE_SPACE
    private var margin = DEFAULT_MARGIN
    private lateinit var adapter: EmojiAdapter
    /**
     * Read by setData when parsing the list and by every press handler, so it should be set before
     * setData runs.
     */
    var supportAPng = false
    private var size = 0

    /**
     * Maps each emoji URL to its adapter index. If a URL appears twice, the later index wins.
     */
    private val positionMap = HashMap<String, Int>()

    // Holds the view weakly so pending downloads don't keep it alive
    class DownloadTask(view: EmojiTabView) : DownloadListener {
        // Once the view is collected, every callback does nothing except the decode check and file
        // deletion in onDownloadSuccess.
        private val downloadTask: WeakReference<EmojiTabView>

        init {
            downloadTask = WeakReference(view)
        }

        // The decode check uses the shared companion viewSize, and it runs even when the view is
        // already gone.
        override fun onDownloadSuccess(url: String, savePath: String, totalSize: Long) {
            val view = downloadTask.get()
            try {
                // A file that can't be decoded counts as a failed download
                if (null == BitmapUtils.decodeOptimized(savePath, viewSize, viewSize)) {
                    FileUtils.deleteFile(savePath)
                    view?.downloadFail(url)
                    return
                }
            } catch (e: Throwable) {
                // Unlike the null-decode branch, an exception here leaves the downloaded file on
                // disk.
                view?.downloadFail(url)
                return
            }
            view?.downloadSuc(url)
        }

        override fun onDownloadFail(url: String) {
            val view = downloadTask.get()
            view?.downloadFail(url)
        }

        // Start and every progress tick both mark the entry as downloading. ViewHolder.playAnim
        // does not restart an animation that is already running, so the repeated calls are
        // harmless.
        override fun onDownloadProgress(url: String, percent: Int, total: Long, progress: Long) {
            val view = downloadTask.get()
            view?.downloading(url)
        }

        override fun onDownloadStart(url: String, total: Long) {
            val view = downloadTask.get()
            view?.downloading(url)
        }

    }

    init {
        if (null != attrs) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.EmojiTabView)
            lineCount = array.getInteger(R.styleable.EmojiTabView_line, lineCount)
            lineSpace = array.getDimensionPixelSize(R.styleable.EmojiTabView_lineSpace, DEFAULT_LINE_SPACE)
            margin = array.getDimensionPixelSize(R.styleable.EmojiTabView_margin, DEFAULT_MARGIN)
            array.recycle()
        }
        // Cell width is the screen width minus both margins and the gaps between columns, split
        // evenly. For example, (1080 - 20*2 - 20*3) / 4 = 245 px. lineCount must be positive or
        // this divides by zero.
        size = (UIUtils.SCREEN_WIDTH - margin * 2 - lineSpace * (lineCount - 1)) / lineCount
        // viewSize lives in the companion, so each new instance overwrites it, and decode checks
        // use the most recently built view's cell size.
        viewSize = size
        emojiList = RecyclerView(context)
        emojiList.addItemDecoration(GridDividerItemDecoration(lineSpace, lineSpace, 0));
        val params = LayoutUtils.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // These margins match the margin * 2 subtracted when computing size.
        params.leftMargin = margin
        params.rightMargin = margin
        addView(emojiList, params)
        adapter = EmojiAdapter(context, size)
        // One listener is made per view and passed to every download it starts, so all results
        // come back here.
        downloadTask = DownloadTask(this)
        emojiList.adapter = adapter
        emojiList.layoutManager = GridLayoutManager(context, lineCount)
        adapter.setOnLongPressListener(object : OnLongPressListener {
            override fun longPress(view: View) {
                if (view.tag !is EmoteEntity) {
                    return
                }
                // Without APNG support there is nothing to download, so presses go straight
                // through.
                if (!supportAPng) {
                    onLongPressListener?.longPress(view)
                    return
                }
                val entity = view.tag as EmoteEntity
                if (entity.downloading) {
                    return
                }
                // A long press on an entry that still needs its file is swallowed, and unlike a
                // short press it starts no download.
                if (!entity.needDownload()) {
                    onLongPressListener?.longPress(view)
                }
            }

            override fun upPress(view: View) {
                if (view.tag !is EmoteEntity) {
                    return
                }
                if (!supportAPng) {
                    onLongPressListener?.upPress(view)
                    return
                }
                val entity = view.tag as EmoteEntity
                if (entity.downloading) {
                    return
                }
                if (!entity.needDownload()) {
                    onLongPressListener?.upPress(view)
                }
            }

            // Cancel is always forwarded, whatever the tag or download state.
            override fun cancel() {
                onLongPressListener?.cancel()
            }

        })
        adapter.setOnShortPressListener(object : OnShortPressListener {
            override fun onClick(view: View) {
                if (view.tag !is EmoteEntity) {
                    return
                }
                if (!supportAPng) {
                    onShortPressListener?.onClick(view)
                    return
                }
                val entity = view.tag as EmoteEntity
                if (entity.downloading) {
                    return
                }
                // The file goes to entity.localPath, and progress and results come back through
                // downloadTask.
                if (entity.needDownload()) {
                    DownloadManager.getInstance().startNoCDNDownload(entity.url, entity.localPath, entity.name, downloadTask)
                } else {
                    onShortPressListener?.onClick(view)
                }
            }

        })
    }

    fun setData() {
        GlobalScope.launch(Dispatchers.Main) {
            // The coroutine runs on the main dispatcher, so parsing and the adapter refresh happen
            // on the UI thread.
            val list = EmoteUtils.instance.parseEmoji(supportAPng)
            val length = list.size
            for (i in 0 until length) {
                positionMap[list[i].url] = i
            }
            // The refresh comes after the map is filled, so callbacks for the new list find their
            // indexes.
            adapter.refersh(list);
        }
    }

    private fun downloadFail(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // An unknown URL gives -1 and is ignored.
        val position = positionMap.get(url) ?: -1
        if (position >= 0) {
            // This guards against indexes beyond the current list, since the map is never cleared
            // between setData calls.
            if (position < adapter.list.size) {
                val entity = adapter.list[position]
                entity.downloading = false
                // The holder is null when the cell is off-screen. The flag is still updated and
                // shown on the next bind, because ViewHolder.update calls playAnim.
                val holder = emojiList.findViewHolderForAdapterPosition(position)
                if (null != holder) {
                    (holder as ViewHolder).playAnim(entity)
                }
            }
        }
    }

    /**
     * Matches downloadFail step for step. After the flag is cleared, playAnim hides the download
     * icon only if the entity no longer needs its file.
     */
    fun downloadSuc(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val position = positionMap.get(url) ?: -1
        if (position >= 0) {
            if (position < adapter.list.size) {
                val entity = adapter.list[position]
                entity.downloading = false
                val holder = emojiList.findViewHolderForAdapterPosition(position)
                if (null != holder) {
                    (holder as ViewHolder).playAnim(entity)
                }
            }
        }
    }

    private fun downloading(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val position = positionMap.get(url) ?: -1
        if (position >= 0) {
            if (position < adapter.list.size) {
                val entity = adapter.list[position]
                // Setting the flag makes playAnim show the Lottie view, and it makes the press
                // handlers ignore this entry.
                entity.downloading = true
                val holder = emojiList.findViewHolderForAdapterPosition(position)
                if (null != holder) {
                    (holder as ViewHolder).playAnim(entity)
                }
            }
        }
    }

    /**
     * While these are null, the events that would be forwarded are dropped.
     */
    private var onLongPressListener: OnLongPressListener? = null
    private var onShortPressListener: OnShortPressListener? = null

    fun setOnLongPressListener(onLongPressListener: OnLongPressListener?) {
        this.onLongPressListener = onLongPressListener
    }

    fun setOnShortPressListener(onShortPressListener: OnShortPressListener?) {
        this.onShortPressListener = onShortPressListener
    }

    companion object {
        /**
         * Starts at UIUtils.getPixels(30f), then takes each instance's computed cell size.
         */
        var viewSize = UIUtils.getPixels(30f)
        const val DEFAULT_MARGIN = 20
        const val DEFAULT_LINE_COUNT = 4
        const val DEFAULT_LINE_SPACE = 20
    }
}
