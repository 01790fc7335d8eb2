/*
 * Hosts a web page in an OLWebView that sits under a title bar inside a swipe-refresh layout, and
 * lets the page restyle and drive that native chrome. initData reads the URL from the intent, and
 * initView decodes it and calls initOL. initOL reuses a pre-rendered view from PreRenderManager
 * when one exists and otherwise creates one, then attaches it and registers this activity for its
 * lifecycle, UI and touch callbacks. Page requests arrive through the OLUICallback methods, which
 * recolor the title bar and set up the right button or popup menu, while user actions send
 * page-supplied callbacks back through insertCallback. Document events are built as javascript:
 * URLs and loaded through weakHandler on the main looper.
 */
package com.biz.roomlogic.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.biz.roomapi.path.RoomPath
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.text.TextUtils
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.biz.chatapi.event.ShowGameDialogEvent
import com.biz.language.LanguageController
import com.biz.olweb.entity.OLMenu
import com.biz.olweb.entity.SetUIBtnParams
import com.biz.olweb.entity.SetUIParams
import com.biz.olweb.entity.StatusParams
import com.biz.olweb.entity.UIParams
import com.biz.olweb.listener.OLMenuItemClickListener
import com.biz.olweb.listener.OLPageLifeCycleCallback
import com.biz.olweb.listener.OLUICallback
import com.biz.olweb.listener.OLWebLoadListener
import com.biz.olweb.pre.PreRenderManager
import com.biz.olweb.widget.OLMenuPopup
import com.biz.olweb.widget.OLWebView
import com.biz.roomlogic.BaseRoomVMActivity
import com.biz.roomlogic.R
import com.biz.roomlogic.roomlist.RoomListViewModel
import com.biz.utils.DeviceUtils
import com.biz.utils.EncryptUtils
import com.biz.utils.NetUtils
import com.biz.utils.StatusBarUtil
import com.biz.utils.UIUtils
import com.biz.utils.module_log.LogUtils
import com.biz.utils.module_thread.task.WeakHandler
import com.biz.utils.toast.ToastUtils
import com.biz.widget.CommonTitleBar
import com.biz.widget.KeyboardConstraintLayout

import java.util.ArrayList

import kotlin.text.Regex

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

@Route(path = RoomPath.ROOM_WEB)
class WebViewActivity : BaseRoomVMActivity<RoomListViewModel>(), OLPageLifeCycleCallback, OLUICallback, View.OnTouchListener {

    private val REFRESH_TIMEOUT_INTERVAL = 15000L
    private val COMMEN_ASSEMBLE_MESSAGE = 1
    private val COMMON_MESSAGE_LOAD_URL = 2
    private val MSG_TIMEOUT = 3
    /**
     * The JS expression is guarded by window.mm&&, so the call only runs if the page defines that
     * object; fireDocumentEvent appends the quoted argument list to it.
     */
    private val EventFireDocumentEvent = "window.mm&&window.mm.fireDocumentEvent"
    private val screenHeight = UIUtils.getScreenHeight()
    /**
     * 265 dp converted to pixels; at a screen density of 3.0 this is 795 px.
     */
    private val softKeyboardHeight = (265 * UIUtils.getScreenDensity()).toInt()

    /**
     * Runs on the main looper and drops every message once the activity is finishing; for
     * COMMON_MESSAGE_LOAD_URL, msg.obj carries the URL or javascript: string to load.
     */
    private val weakHandler = WeakHandler(Looper.getMainLooper()) { msg ->
        if (!isFinishing) {
            when (msg.what) {
                COMMEN_ASSEMBLE_MESSAGE -> {
                }
                COMMON_MESSAGE_LOAD_URL -> mWebView!!.loadUrl(msg.obj as String)
                MSG_TIMEOUT -> onRefreshTimeOut()
            }
        }
        false
    }

    override fun getLayoutId(): Int {
        return R.layout.room_activity_webview
    }

    /**
     * Reads the start URL and reset flag from the extras; with no extras the previous values stay,
     * so onNewIntent would reload the old URL.
     */
    override fun initData() {
        val bundle = intent.extras
        if (bundle != null) {
            mUrl = bundle.getString("web_url")
            resetFirstUrl = bundle.getBoolean("web_reset_first_url", false)
        }
        // Before initOL has created the web view, the ?. makes this a no-op; when called from
        // onNewIntent it acts on the existing view.
        if (resetFirstUrl) {
            mWebView?.resetFirstUrl()
        }
    }

    override fun initView() {
        // An empty URL closes the screen at once; initEvent makes the same check, so the title bar
        // and EventBus setup are skipped too.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtils.show(getString(R.string.net_error))
            finish()
            return
        }

        mUrl = Uri.decode(mUrl)
        rootlayout = findViewById(R.id.mk_rootlayout)
        titleBar = findViewById(R.id.title_bar)
        setupSwipeRefresh()
        initOL(mUrl, null, null)
        setLayoutMargin()
    }

    /**
     * Back is offered first to the page through onBack(), then to the WebView history, and only
     * then closes the activity.
     */
    override fun onBackPressed() {
        if (!this.isFinishing) {
            UIUtils.hideInputMethod(this)
        }
        mWebView?.let {
            if (it.onBack()) {
                return
            }
            if (mWebView != null && mWebView!!.canGoBack()) {
                mWebView?.goBack()
                return
            }
            super.onBackPressed()
        } ?: super.onBackPressed()

    }

    private fun setupSwipeRefresh() {
        mSwipeRefreshLayout = findViewById(R.id.mk_webview_swiperefreshlayout)
        webLayout = findViewById(R.id.web_layout)
        mSwipeRefreshLayout?.setColorSchemeColors(Color.parseColor("#FF4081"))
        mSwipeRefreshLayout?.setProgressViewEndTarget(true, UIUtils.getPixels(64.0f))
        // A refresh only does something when the page has registered swipeRefreshCallback; that
        // callback is injected into the page, and with no callback the spinner is stopped right
        // away.
        mSwipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener setOnRefreshListener@{

            // With no network the spinner is stopped, an error is toasted and any pending timeout
            // message is cleared.
            if (NetUtils.isNetworkAvailable().not()) {
                mSwipeRefreshLayout?.isRefreshing = false
                ToastUtils.show(LanguageController.getInstance().getString("net_error", R.string.net_error))
                weakHandler.removeMessages(MSG_TIMEOUT)
                return@setOnRefreshListener
            }

            if (TextUtils.isEmpty(swipeRefreshCallback).not()) {
                mWebView!!.insertCallback(swipeRefreshCallback, null)
            } else {
                mSwipeRefreshLayout?.isRefreshing = false
            }

        })
        // Pulling starts disabled; setupRefreshEnable only turns it on when the page has supplied
        // a callback.
        setupRefreshEnable(false)
    }

    private fun setupRefreshEnable(canswipe: Boolean) {
        // Posted to the UI thread so callers on any thread can change it; both canswipe and a
        // non-empty callback are required.
        runOnUiThread { mSwipeRefreshLayout!!.isEnabled = canswipe && TextUtils.isEmpty(swipeRefreshCallback).not() }
    }

    /**
     * Stops the spinner only if a refresh is still showing, so a timeout that arrives after
     * completion changes nothing.
     */
    private fun onRefreshTimeOut() {
        if (mSwipeRefreshLayout!!.isRefreshing) {
            mSwipeRefreshLayout!!.isRefreshing = false
            weakHandler.removeMessages(MSG_TIMEOUT)
        }
    }

    private fun onRefreshComplete() {
        runOnUiThread {
            mSwipeRefreshLayout!!.isRefreshing = false
            weakHandler.removeMessages(MSG_TIMEOUT)
        }
    }

    /**
     * Holds the bottom margin from before setLayoutMargin, so clearLayoutMargin can restore it.
     */
    private var initMarginBottom: Int = 0
    /**
     * Lifts the refresh layout above the navigation bar when navigationHeigth is positive, e.g. a
     * 126 px bar gives bottomMargin 126 while the old margin is saved.
     */
    private fun setLayoutMargin() {
        val navigationHeigth = navigationHeigth
        if (navigationHeigth > 0) {
            val params = mSwipeRefreshLayout!!.layoutParams as ViewGroup.MarginLayoutParams
            initMarginBottom = params.bottomMargin
            params.bottomMargin = navigationHeigth
            mSwipeRefreshLayout!!.layoutParams = params
        }
    }

    private fun clearLayoutMargin() {
        val navigationHeigth = navigationHeigth
        if (navigationHeigth > 0) {
            val params = mSwipeRefreshLayout!!.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = initMarginBottom
            mSwipeRefreshLayout!!.layoutParams = params
        }
    }

    /**
     * Returns 0 unless needAddNavigationHeight matches; otherwise it prefers the virtual bar
     * height and falls back to StatusBarUtil when that is 0 or less.
     */
    private val navigationHeigth: Int
        get() {
            if (!needAddNavigationHeight()) {
                return 0
            }
            val virtualBarHeight = UIUtils.getVirtualBarHeight()
            return if (virtualBarHeight <= 0) StatusBarUtil.getNavigationheight(this) else virtualBarHeight
        }

    private fun needAddNavigationHeight(): Boolean {
        // True only for the exact model string "M353" reported by DeviceUtils.getModle().
        return TextUtils.equals(DeviceUtils.getModle(), "M353")
    }

    private var titleBar: CommonTitleBar? = null
    private var errorView: View? = null
    private var refresh: View? = null
    private var menuList: ArrayList<OLMenu>? = null
    var rootlayout: KeyboardConstraintLayout? = null
    private var mUrl: String? = null
    private var isFirstResume = true
    private var rightMenuItem: MenuItem? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var webLayout: FrameLayout? = null
    private var swipeRefreshCallback: String? = null
    private var webLoadingListener: OLWebLoadListener? = null

    override fun initEvent() {
        if (TextUtils.isEmpty(mUrl)) {
            return
        }

        // The title-bar back arrow finishes directly and does not walk the WebView history the way
        // the hardware back key does.
        titleBar!!.setLeftListener { finish() }
        titleBar!!.setTitle("")
        // mPath is the MD5 hash of the URL's host.
        mPath = EncryptUtils.getMD5(Uri.parse(mUrl).host)
        initReceiver()
        // Registered here and unregistered in onDestroy, which delivers ShowGameDialogEvent to
        // onEvent.
        EventBus.getDefault().register(this)
    }


    override fun onResume() {
        super.onResume()
        val obj = JSONObject()
        try {
            obj.put("type", if (isFirstResume) "webview" else "home")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // After the first resume the type switches from "webview" to "home".
        if (isFirstResume) {
            isFirstResume = false
        }
    }

    override fun onPause() {
        super.onPause()
        val data = JSONObject()
    }

    override fun finish() {
        super.finish()
        // finish and onDestroy both clear the pre-render cache, so it is cleared whichever way the
        // screen goes away.
        PreRenderManager.getInstance().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        PreRenderManager.getInstance().clear()
    }

    private var mWebView: OLWebView? = null


    /**
     * A pre-rendered view for startUrl sets update to true, and then onPageStarted is replayed
     * instead of loading the URL again; any Throwable while getting a view toasts an error and
     * closes the screen.
     */
    private fun initOL(startUrl: String?, prefetch: String?, params: String?) {
        var update = false
        mUrl = startUrl
        setTitle("")
        try {
            if (mWebView == null) {
                mWebView = PreRenderManager.getInstance().getMkWebView(startUrl)
            }
            if (mWebView == null) {
                mWebView = OLWebView(this)
            } else {
                update = true
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            ToastUtils.show(R.string.net_error)
            finish()
            return
        }

        mWebView?.setActivity(this@WebViewActivity)
        // A pre-rendered view may still be attached to another parent, and adding a view that
        // already has a parent throws, so it is detached first.
        if (mWebView!!.parent != null) {
            (mWebView!!.parent as ViewGroup).removeView(mWebView)
        }
        mWebView!!.layoutParams = PreRenderManager.generateLayoutParam()
        if (mWebView!!.parent == null) {
            webLayout!!.addView(mWebView)
        }
        mWebView!!.setOnTouchListener(this@WebViewActivity)
        mWebView?.setLifeCycleCallback(this@WebViewActivity)
        mWebView?.setMKUICallback(this@WebViewActivity)

        // Colors from the URL's query are applied before loading, so the title bar is styled from
        // the start.
        refreshToolbar(startUrl)
        if (!update) {
            mWebView!!.loadUrl(startUrl!!)
        } else {
            onPageStarted(mWebView, startUrl, null)
        }
        mWebView!!.setPrefetch(prefetch)
        PreRenderManager.onShowPreRenderWebView(mWebView, params)
    }

    /**
     * setIntent makes initData read the new extras; the URL then reloads in the existing view
     * without going through initOL or the pre-render cache.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
        mUrl = Uri.decode(mUrl)
        mUrl?.let { mWebView!!.loadUrl(it) }
    }

    /**
     * Styles the title bar from the query parameters _resize, _ui_mode and _ui_bg. For example,
     * ?_ui_bg=1e1e1e&_ui_mode=1 gives a background of #1e1e1e, themeMode 1 and a white title.
     * _resize is applied first, so it still takes effect when the function returns early because
     * _ui_bg is missing or is not exactly six characters long (such as #ffffff).
     */
    fun refreshToolbar(url: String?) {
        var currentUrl: String? = parseRealUrl(url)
        var bgColor = 0
        var themeMode = 0
        try {
            val uri = Uri.parse(currentUrl)
            uri.host
            val _resize = uri.getBooleanQueryParameter("_resize", false)
            if (_resize) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            var themeModeStr = uri.getQueryParameter("_ui_mode")
            if (TextUtils.isEmpty(themeModeStr)) {
                themeModeStr = "0"
            }
            val bgStr = uri.getQueryParameter("_ui_bg")
            if (!TextUtils.isEmpty(bgStr)) {
                var colorStr: String = bgStr ?: ""
                if (bgStr != null && bgStr.length == 6) {
                    // The mode is parsed only once the background is valid; a non-numeric _ui_mode
                    // throws, is caught and logged, and this.themeMode stays unchanged.
                    themeMode = Integer.valueOf(themeModeStr!!)
                    if (!colorStr.startsWith("#")) {
                        colorStr = "#$bgStr"
                    }
                    bgColor = Color.parseColor(colorStr)
                } else {
                    return
                }
            } else {
                return
            }

            this.themeMode = themeMode
            if (themeMode == 1) { // 黑色模式
                StatusBarUtil.setStatusBarLightMode(this@WebViewActivity, false)
                titleBar!!.setBackgroundColor(bgColor)
                titleBar!!.setTitleColor(Color.WHITE)
            } else {
                StatusBarUtil.setStatusBarLightMode(this@WebViewActivity, true)
                titleBar!!.setBackgroundColor(bgColor)
                titleBar!!.setTitleColor(Color.WHITE)
                titleBar!!.setTitleColor(Color.parseColor("#1e1e1e"))
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, e)
        }
    }


    private var mPath: String? = null
    private var userID: String? = null

    private fun initReceiver() {

    }


    private fun clearUIGroup() {

    }

    private fun pageError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

    }

    private fun pageFinished(view: WebView, url: String?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each argument is escaped and wrapped in single quotes, with commas between them; for example
     * ("bridgeEvent","f","{}","u") becomes 'bridgeEvent','f','{}','u', and no arguments gives an
     * empty list.
     */
    private fun fireDocumentEvent(vararg event_params: String) {
        var jsonData = ""
        event_params?.let {
            val stringBuilder = StringBuilder()
            var i = 0
            val len = it.size
            while (i < len) {
                stringBuilder.append("'")
                stringBuilder.append(escapeJsString(it[i]))
                stringBuilder.append("'")

                if (i != it.size - 1) {
                    stringBuilder.append(",")
                }
                i++
            }
            jsonData = stringBuilder.toString()
        }

        // For example, a single argument "x" produces
        // javascript:window.mm&&window.mm.fireDocumentEvent('x').
        val js = "javascript:$EventFireDocumentEvent($jsonData)"
        // the script is loaded from the handler on the main looper
        val message = weakHandler.obtainMessage()
        message.what = COMMON_MESSAGE_LOAD_URL
        message.obj = js
        weakHandler.sendMessage(message)
    }

    // Escapes a value for use inside a single-quoted JS string literal
    private fun escapeJsString(value: String): String {
        // JSONObject.quote escapes backslashes, double quotes and control characters inside double
        // quotes; those outer quotes are stripped and single quotes are then escaped, so it's
        // becomes it\'s.
        val quoted = JSONObject.quote(value)
        return quoted.substring(1, quoted.length - 1).replace("'", "\\'")
    }

    /**
     * Sends a bridgeEvent document event to the page.
     *
     * @param funcName
     * @param funcParams
     * @param url
     */
    fun fireDocumentEvent(funcName: String?, funcParams: String?, url: String?) {
        // Each argument must be non-null; a null one throws NullPointerException before any script
        // is queued.
        fireDocumentEvent("bridgeEvent", funcName!!, funcParams!!, url!!)
    }

    private var inputBarCallback: String? = null

    private var themeMode = 0

    /**
     * Returns false so that every touch still reaches the WebView.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (MotionEvent.ACTION_UP == event.action) {
            val duration = event.eventTime - event.downTime
        }
        return false
    }

    private var resetFirstUrl = false


    /**
     * Inflates the error ViewStub once and reuses it. The error only shows when the web view has
     * no URL yet or its URL equals the failing one, so failures under any other URL are ignored.
     * Tapping retry does nothing while offline; otherwise it restores the page and reloads the
     * failing URL.
     */
    private fun showError(url: String?) {
        if (this.errorView == null) {
            val viewStub = this.findViewById<ViewStub>(R.id.mk_page_error_layout)
            this.errorView = viewStub.inflate()
            this.refresh = this.errorView?.findViewById<View>(R.id.netErrorTips)
        }
        if (TextUtils.isEmpty(mWebView!!.url).not() && TextUtils.equals(mWebView!!.url, url).not()) {
            return
        }
        mSwipeRefreshLayout!!.visibility = View.GONE
        errorView!!.visibility = View.VISIBLE
        errorView!!.setOnClickListener(View.OnClickListener {
            if (!NetUtils.isNetworkAvailable()) {
                return@OnClickListener
            }
            mSwipeRefreshLayout!!.visibility = View.VISIBLE
            errorView!!.visibility = View.GONE
            loadMainPage(url)
        })
    }

    private fun loadMainPage(startUrl: String?) {
        // Cancels any load still in progress before starting the new one.
        mWebView!!.stopLoading()
        mWebView!!.loadUrl(startUrl)
    }


    private fun parseRealUrl(url: String?): String? {
        return url
    }


    /**
     * Empty titles are ignored, so the setTitle("") in initOL keeps the current title; with no
     * title bar the Activity title is used instead.
     */
    override fun setTitle(title: CharSequence) {
        if (TextUtils.isEmpty(title)) {
            return
        }
        if (titleBar != null) {
            titleBar!!.setTitle(title.toString())
        } else {
            super.setTitle(title)
        }
    }


    private fun clearRightButton() {
        titleBar!!.setRightVisiable(false)
    }


    protected fun showHeaderBar(show: Boolean) {
        titleBar!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun isTranslucent(): Boolean {
        return false
    }

    private fun setUIs(backIconColor: Int, titleTextColor: Int, rightBtnTextColor: Int) {
        // The title color is applied only when it is not the InvalidColor sentinel.
        if (titleTextColor != InvalidColor) {
            titleBar!!.setTitleColor(titleTextColor)
        }

    }


    override fun isChangeOrientationOnCreate(): Boolean {
        return false
    }


    override fun needSetBgColor(): Boolean {
        return false
    }

    fun setStatusBarColor(i: Int, lightModel: Boolean) {
        StatusBarUtil.setStatusBarLightMode(this, lightModel)
        titleBar!!.setBackgroundColor(i)
    }

    /**
     * Parses decimal "r,g,b" or "r,g,b,a"; channels are capped at 255 and alpha at 1.0 before
     * being scaled, so "300,64,129,0.5" gives argb(127,255,64,129). Any other number of parts
     * gives InvalidColor, and non-numeric parts throw an exception that uiSetUI catches.
     */
    private fun parseColor(colorValue: String?): Int {
        if (colorValue.isNullOrEmpty()) {
            return InvalidColor
        }
        val rgbs = colorValue.split(Regex(","), 0).toTypedArray()
        if (rgbs.size == 3 || rgbs.size == 4) {
            val r = Math.min(rgbs[0].toInt(), 255)
            val g = Math.min(rgbs[1].toInt(), 255)
            val b = Math.min(rgbs[2].toInt(), 255)
            var a = 1.0f
            if (rgbs.size == 4) {
                a = Math.min(rgbs[3].toFloat(), 1.0f)
            }
            val ia = (255 * a).toInt()
            return Color.argb(ia, r, g, b)
        }
        return InvalidColor
    }


    /**
     * Model 1 sets the background only if one was given and defaults the text and icon colors to
     * white; model 0 defaults the background to white, the title to toolbar_title_color and the
     * icons to gray. Other models get no defaults, but all of them are stored in themeMode.
     */
    override fun uiSetUI(uiParams: SetUIParams?) {
        uiParams ?: return
        try {
            val model = uiParams.model
            var bgColor = parseColor(uiParams.navBackgroundColor)
            var titleColor = parseColor(uiParams.navTitleColor)
            var backIconColor = parseColor(uiParams.backBtnIconColor)
            var rightTextColor = parseColor(uiParams.rightBtnTextColor)
            when (model) {
                1 -> {
                    if (bgColor != InvalidColor) {
                        StatusBarUtil.setStatusBarLightMode(this, false)
                        titleBar!!.setBackgroundColor(bgColor)
                    }

                    if (titleColor == InvalidColor) {
                        titleColor = Color.WHITE
                    }
                    if (backIconColor == InvalidColor) {
                        backIconColor = Color.WHITE
                    }
                    if (rightTextColor == InvalidColor) {
                        rightTextColor = Color.WHITE
                    }

                }
                0 -> {
                    if (bgColor == InvalidColor) {
                        bgColor = Color.WHITE
                    }

                    setStatusBarColor(bgColor, true)

                    if (titleColor == InvalidColor) {
                        titleColor = resources.getColor(R.color.toolbar_title_color)
                    }
                    val gray = resources.getColor(R.color.toolbar_gray_icon_color)
                    if (backIconColor == InvalidColor) {
                        backIconColor = gray
                    }
                    if (rightTextColor == InvalidColor) {
                        rightTextColor = gray
                    }

                }
                else -> {
                }
            }
            this.themeMode = model
            setUIs(backIconColor, titleColor, rightTextColor)
        } catch (t: Throwable) {
            LogUtils.e(TAG, t)
        }

    }

    override fun uiShowHeaderBar(show: Boolean) {
        showHeaderBar(show)
    }

    /**
     * isClear drops the menu list. Otherwise the menus are stored, and a missing title or callback
     * falls back to setupDefaultShareButton, which hides the right item. Only a complete pair
     * stores rightMenuCallback and shows the item, which onRightButtonClick then uses.
     */
    override fun uiSetUIButton(params: SetUIBtnParams?) {
        params ?: return
        try {
            clearUIGroup()

            if (params.isClear) {
                menuList = null
                return
            }

            menuList = params.menus
            val title = params.title
            val calback = params.callback
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(calback)) {
                setupDefaultShareButton()
                return
            }

            val mkCallback = calback
            rightMenuCallback = mkCallback

            rightMenuItem?.let {
                it.isVisible = true
                it.title = title
                it.setOnMenuItemClickListener(rightMenuClickListener)
            }
        } catch (t: Throwable) {
            LogUtils.e(TAG, t)
        }
    }

    /**
     * A popup entry injects its own callback into the page and then dismisses the popup.
     */
    private val mkMenuItemClickListener = OLMenuItemClickListener { view, menu -> mWebView!!.insertCallback(menu.callback, null); menuPopup!!.dismiss() }

    private var rightMenuCallback: String? = null

    override fun changeTitleBtn(params: StatusParams?) {
        params?.let {
            if (it.hideRightButton()) {
                clearRightButton()
            }
        }
    }

    override fun changeTitleBtn(params: UIParams?) {
        params?.let {
            if (it.hideRightButton()) {
                clearRightButton()
            }
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        title?.let { setTitle(it) }
    }

    override fun onPageError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        showError(failingUrl)
    }

    /**
     * initOL also calls this for a reused pre-rendered view, where no real page start takes place.
     */
    override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {
        clearUIGroup()
    }

    override fun onPageFinished(webview: WebView, url: String) {
        pageFinished(webview, url)
    }

    /**
     * Returns false, so the click is not consumed and still reaches normal options-item handling.
     */
    private val rightMenuClickListener = MenuItem.OnMenuItemClickListener { onRightButtonClick(); false }

    /**
     * Sentinel returned by parseColor for missing or malformed input; callers compare against it
     * before applying a color.
     */
    private val InvalidColor = -404

    protected fun setUIStyle(uiParams: SetUIParams?) {

    }

    @Subscribe
    fun onEvent(event: ShowGameDialogEvent) {
        // Events that arrive while finishing are ignored, so the loading dialog is not toggled on
        // a closing screen.
        if (isFinishing) return
        if (event.isShowDialog) {
            showLoading()
        } else {
            dismissLoading()
        }
    }

    private fun onRightButtonClick() {
        // A stored menu list takes priority, and the single callback is used only when there is no
        // menu.
        if (menuList == null) {
            if (!TextUtils.isEmpty(rightMenuCallback)) {
                mWebView!!.insertCallback(rightMenuCallback, null)
            }
        } else {
            showMenuPopup()
        }
    }

    protected var menuPopup: OLMenuPopup? = null
    private var loadingTime: Long = 0
    /**
     * Needs rightMenuItem to be present; the popup is built once, refreshed with the current menus
     * and anchored to the title bar's right view.
     */
    private fun showMenuPopup() {
        if (rightMenuItem == null) {
            return
        }
        if (menuPopup == null) {
            menuPopup = OLMenuPopup(this).setPopupBackgroundResId(R.drawable.bg_dropmenu).build()
        }

        menuPopup!!.setMenuItemClickListener(mkMenuItemClickListener)
        menuPopup!!.setMenus(menuList)
        menuPopup!!.show(titleBar!!.rightView)
    }

    private fun setupDefaultShareButton() {
        resetRightButton()
    }

    @Throws(JSONException::class)
    protected fun setupRightButton(params: SetUIBtnParams?) {

    }

    /**
     * Clears the listener, hides the item and drops the reference, after which uiSetUIButton skips
     * the item update and showMenuPopup returns early.
     */
    private fun resetRightButton() {
        rightMenuItem?.let { item ->
            item.setOnMenuItemClickListener(null)
            item.isVisible = false
            rightMenuItem = null
        }
    }

    fun getUserId_2(): String? {
        return userID
    }

}
