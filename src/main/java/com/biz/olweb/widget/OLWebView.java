/*
 * Hosts web pages that call native code through one JavaScript interface, and sends results and
 * events back into the page as javascript: URLs. Each page call passes a URL check, is parsed as
 * JSON and is dispatched by a bridge executor to the bridge objects registered in init. Native
 * replies go through insertCallback and page events through fireDocumentEvent. Both post to a
 * handler, so script injection runs on the handler's thread and not on the caller's thread. When
 * setActivity registers the view with an AppCompatActivity lifecycle, pause, resume and destroy
 * drive page events and teardown; onDestroy unregisters the receivers, stops the executor and
 * destroys the view.
 */
package com.biz.olweb.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.biz.gotorouter.GotoApp;
import com.biz.olweb.OLKit;
import com.biz.olweb.core.IWebChooseFile;
import com.biz.olweb.event.GlobalEventAdapter;
import com.biz.olweb.event.GlobalEventSubscriber;
import com.biz.olweb.exception.OLPathNotSafeException;
import com.biz.olweb.exception.OLUrlNotSafeException;
import com.biz.olweb.jsbridge.DeviceBridge;
import com.biz.olweb.jsbridge.GlobalEventBridge;
import com.biz.olweb.jsbridge.HttpBridge;
import com.biz.olweb.jsbridge.JsBridgeExecutor;
import com.biz.olweb.jsbridge.MediaBridge;
import com.biz.olweb.jsbridge.OfflineBridge;
import com.biz.olweb.jsbridge.PreRenderBridge;
import com.biz.olweb.jsbridge.StorageBridge;
import com.biz.olweb.jsbridge.UIBridge;
import com.biz.olweb.jsbridge.WebBatteryStatus;
import com.biz.olweb.listener.OLPageLifeCycleCallback;
import com.biz.olweb.listener.OLUICallback;
import com.biz.olweb.listener.OLWebLoadListener;
import com.biz.olweb.listener.PreLoadingUrlListener;
import com.biz.olweb.listener.WebMonitorListener;
import com.biz.olweb.offline.OLPackageManager;
import com.biz.olweb.prefetch.PreFetchManager;
import com.biz.olweb.router.OLPackageRouter;
import com.biz.olweb.utils.BroadcastHelper;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.utils.OLWebViewRecorder;
import com.biz.utils.NetUtils;
import com.biz.utils.module_log.LogUtils;
import com.biz.utils.module_thread.task.WeakHandler;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing GlobalEventSubscriber lets the global event adapter push events into the page. The
 * LifecycleObserver annotations take effect only after addLifecycleObserver registers this view.
 */
public class OLWebView extends WebView implements GlobalEventSubscriber, LifecycleObserver {

    /**
     * Called from onSizeChanged after the super call, with the same four sizes, once for each
     * registered listener in the order they were added.
     */
    public interface OnSizeChangedListener{
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public static final String URL_PASSPORT_PREFIX = "https://passport.app.example/authorize?redirect_uri=";
    public static final String URL_REDIRECT_PREFIX = "https://www.app.example/checkurl/?url=";

    /**
     * The && guard means the injected call does nothing in pages that lack window.mm, so those
     * pages get no script error.
     */
    private static final String EventFireDocumentEvent = "window.mm&&window.mm.fireDocumentEvent";

    private Context mContext;

    /**
     * Both message kinds are handled in handleMsg. onDestroy removes any that are still queued.
     */
    private static final int COMMEN_ASSEMBLE_MESSAGE = 1 ;
    private static final int COMMON_MESSAGE_LOAD_URL = 2 ;
    private static final String TAG = "MK---WebView" ;
    private long startOpenPage = -1L;
    /**
     * Becomes true once openUrl opens a separate screen (target 1) and is not reset in this class.
     * onPagePause reports "webview" while it is true and "home" otherwise.
     */
    private boolean isOpenNewPage = false;

    private OLWebViewClient webViewClient ;
    private OLWebChromeClient webChromeClient ;
    /**
     * Corner radius in pixels; a value of 0 or less turns off the corner clearing in onDraw.
     */
    private int roundCorner = 0;
    private Paint roundCornerPaint;
    private Path roundCornerPath;
    private RectF roundRectF;

    private HttpBridge httpBridge;
    private OfflineBridge offlineBridge;
    private StorageBridge storageBridge;
    private GlobalEventBridge globalEventBridge;
    private MediaBridge mediaBridge;
    private DeviceBridge deviceBridge;
    private UIBridge uiBridge;
    private JsBridgeExecutor executor;

    /**
     * Created on the first addOnSizeChangedListener call; while it is null there are no listeners
     * to notify.
     */
    private ArrayList<OnSizeChangedListener> mOnSizeChangedListeners;

    /**
     * Each message is passed to handleMsg on the thread of the handler's looper, which is how
     * calls from the JavaScript binder thread reach the WebView.
     */
    private WeakHandler mHandler =  new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            OLWebView.this.handleMsg(msg);
            return false;
        }
    });

    private BroadcastReceiver mkBroadcastReceiver;
    /**
     * Updated by MKBroadcastReceiver from battery broadcasts and read when the page calls
     * getBatteryInfo.
     */
    private WebBatteryStatus batteryStatus = null;
    private OLWebLoadListener OLWebLoadListener ;
    private WebMonitorListener mWebMonitorListenerRef;

    private boolean isWebViewReleased = false;
    /**
     * Captured only once, on the first setWebUserAgent call, so later calls append to the system
     * UA and not to an earlier custom one.
     */
    private String originUA ; //原始UA
    private String storagePath;//默认不使用storage

    private String payCallback;
    private String helpCallback;
    /**
     * Set by putCallbackString and cleared by any loadUrl that is not a javascript: URL, so a back
     * callback from one page does not fire for the next page.
     */
    private String backCallback;
    private String roomData;

    /**
     * Generated once per instance in init; close_other_page broadcasts compare against it to spare
     * the sending page.
     */
    private String webview_id;

    /**
     * Hosts whose current URL may fail checkUrlSafety and still use the bridge; filled by
     * addRefereeHost.
     */
    private Set<String> refereeHostSet = new HashSet<>();

    /**
     * Set by setActivity; getActivity prefers it over the view's context.
     */
    private Activity activity;

    public void setHelpCallback(String helpCallback) {
        this.helpCallback = helpCallback;
    }
    /**
     * Calls the stored help callback with an empty result; does nothing while no help callback is
     * set.
     */
    public void sendCallback() {
        if(TextUtils.isEmpty(helpCallback)){
            return ;
        }
        insertCallback(helpCallback, "");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.roundCorner > 0) {
            this.makeRoundCorner(canvas);
        }
    }

    /**
     * An INVERSE_WINDING path fills everything outside the rounded rectangle, and drawing it with
     * a CLEAR paint erases those corner pixels after the page has been drawn. The rectangle is
     * offset by scrollY because the canvas is in content coordinates, so scrollY 500 and height
     * 800 give the band 500 to 1300, which is the visible area.
     */
    private void makeRoundCorner(Canvas canvas) {
        if (this.roundCornerPath == null) {
            this.roundCornerPath = new Path();
            this.roundCornerPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
        if (this.roundRectF == null) {
            // The path, rectangle and paint are created on first use and then reused, so onDraw
            // does not allocate on every frame.
            this.roundRectF = new RectF(0.0F, this.getScrollY(), this.getWidth(), this.getScrollY() + this.getHeight());
        } else {
            this.roundRectF.set(0.0F, this.getScrollY(), this.getWidth(), this.getScrollY() + this.getHeight());
        }

        this.roundCornerPath.reset();
        this.roundCornerPath.addRoundRect(this.roundRectF, (float)this.roundCorner, (float)this.roundCorner, Path.Direction.CW);
        if (this.roundCornerPaint == null) {
            this.roundCornerPaint = this.createPorterDuffClearPaint();
        }
        canvas.drawPath(this.roundCornerPath, this.roundCornerPaint);
    }

    /**
     * CLEAR sets the destination pixels to transparent whatever the paint colour is; anti-aliasing
     * softens the curved edge.
     */
    private Paint createPorterDuffClearPaint() {
        Paint paint = new Paint();
        paint.setColor(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }


    /**
     * invalidate makes the next draw apply the new radius.
     */
    public void setRoundCorner(int roundCorner) {
        this.roundCorner = roundCorner;
        this.invalidate();
    }

    /**
     * Applies roundCorner to all four corners; the other arguments do not affect drawing.
     */
    public void setRoundCorners(int roundCorner, int direction, int roundCorners1, int roundCorners0) {
        this.setRoundCorner(roundCorner);
    }

    public OLWebView(Context context) {
        super(context);
        init(context) ;
    }

    public OLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context) ;
    }

    public OLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context) ;
    }

    public OLWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context) ;
    }

    /**
     * The executor is built first because the page-load setup and the bridges refer to it, and it
     * is started before observers are added. The storage bridge receives getUrl() at construction
     * time, before this view has loaded anything. The view is recorded and registered for global
     * events until onDestroy reverses both.
     */
    private void init(Context context){
        executor = new JsBridgeExecutor(this);
        startOpenPage = System.currentTimeMillis();
        mContext = context ;

        webview_id = OLHelper.generatePageID();
        initWebView();
        initReceivers();
        executor.start();

        httpBridge = new HttpBridge(this);
        executor.addObserver(httpBridge);
        globalEventBridge = new GlobalEventBridge(this);
        executor.addObserver(globalEventBridge);
        offlineBridge = new OfflineBridge(this);
        executor.addObserver(offlineBridge);
        storageBridge = new StorageBridge(this.getUrl());
        executor.addObserver(storageBridge);
        mediaBridge = new MediaBridge();
        executor.addObserver(mediaBridge);
        deviceBridge = new DeviceBridge(this);
        executor.addObserver(deviceBridge);
        uiBridge = new UIBridge(this);
        executor.addObserver(uiBridge);
        executor.addObserver(new PreRenderBridge(this));

        OLWebViewRecorder.getInstance().recordMKWebView(this);
        GlobalEventAdapter globalEventAdapter = OLKit.getGlobalEventAdapter();
        if(globalEventAdapter != null) {
            globalEventAdapter.register(this);
        }
    }

    /**
     * Throws IllegalArgumentException when getActivity is not an AppCompatActivity, and also when
     * it is null, so setActivity needs an AppCompatActivity.
     */
    private void addLifecycleObserver(){
        boolean instanceof_AppCompatActivity = getActivity() instanceof AppCompatActivity ;
        if(instanceof_AppCompatActivity){
            ((AppCompatActivity)getActivity()).getLifecycle().addObserver(this);
        }else {
            throw new IllegalArgumentException("activity must instanceof LifecycleObserver");
        }
    }

    /**
     * Goes through the three-argument overload, so the page receives ('bridgeEvent', event,
     * paramsTag, originURL).
     */
    @Override
    public void onReceiveEvent(String event, String paramsTag) {
        fireDocumentEvent(event, paramsTag, getOriginURL());
    }

    @JavascriptInterface
    private void initWebView() {
        WebSettings settings = this.getSettings();

        // Stops an https page from loading http subresources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);

        settings.setTextZoom(100);

        // File URLs may be loaded, while lines below stop them from reading other file or
        // cross-origin content.
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The cache mode is chosen once, at construction; with no network, cached copies are used
        // even when stale, and a debug build overrides this in setDebuggable.
        if (NetUtils.isNetworkAvailable()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);

        webChromeClient = new OLWebChromeClient(this);
        setWebChromeClient(webChromeClient);

        webViewClient = new OLWebViewClient(this);
        setWebViewClient(webViewClient);
        setDrawingCacheEnabled(false);

        setDebuggable(OLKit.isDebug());

        // Removes the interface that WebView on API 11 to 16 registers by itself.
        if ((Build.VERSION.SDK_INT > 10) && (Build.VERSION.SDK_INT < 17))
        {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        //to intercept java script calls
        this.addJavascriptInterface(new MKJavaInterface(this), "mkAobj");
        // 0 is SCROLLBARS_INSIDE_OVERLAY.
        setScrollBarStyle(0);
        requestFocusFromTouch();

        setWebUserAgent(OLKit.getMKUA());
    }

    /**
     * setWebContentsDebuggingEnabled is static and applies to every WebView in the process. When
     * debuggable is true, the database and cache are turned off; false leaves the settings as they
     * are.
     */
    public void setDebuggable(boolean debuggable) {
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(debuggable);
        }
        if (debuggable) {
            WebSettings webSettings = getSettings();
            webSettings.setDatabaseEnabled(false);
            //关闭webview中缓存
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    /**
     * Exposed to pages as mkAobj. It holds the view weakly so the script binding does not keep it
     * alive, and it does nothing once the view has been collected. WebView calls bridgejs on a
     * background binder thread, not on the UI thread.
     */
    public static class MKJavaInterface {
        private WeakReference<OLWebView> webViewRef;

        public MKJavaInterface(OLWebView mkWebView){
            webViewRef = new WeakReference<>(mkWebView);
        }

        @JavascriptInterface
        public void bridgejs(final String bridgeName, final String methodName, final String params) {
            OLWebView olWebView = webViewRef.get();
            if(olWebView == null){
                return ;
            }

            long time = System.currentTimeMillis();
            olWebView.processMKBridge(bridgeName, methodName, params);
            long time2 = System.currentTimeMillis();
            LogUtils.d(OLWebView.TAG, "tang-----JavaInterface-处理时间是  " + time + "   "
                    + time2 + "       " + (time2 - time) + "ms");
        }
    }

    /**
     * Receivers are registered on the application context, so they stay active until
     * unregisterReceiver runs in onDestroy. The battery receiver uses Context.registerReceiver
     * directly, and since ACTION_BATTERY_CHANGED is sticky, the current state arrives right after
     * registration. broadcastReceiver is a field initializer, so it already exists when init runs.
     */
    private void initReceivers(){
        batteryStatus = new WebBatteryStatus();
        mkBroadcastReceiver = new MKBroadcastReceiver();

        IntentFilter batteryFilter = getBatteryFilter();
        mContext.getApplicationContext().registerReceiver(mkBroadcastReceiver, batteryFilter);

        IntentFilter postMessageFilter = new IntentFilter();
        postMessageFilter.addAction("com.immomo.momo.mk.post_message");
        BroadcastHelper.registerBroadcast(mContext.getApplicationContext(), mkBroadcastReceiver, postMessageFilter);

        // 关闭所有页面和其他页面
        BroadcastHelper.registerBroadcast(mContext.getApplicationContext(), broadcastReceiver,
                "mk.close.close_all_page", "mk.close.close_other_page");
    }

    /**
     * mkBroadcastReceiver is removed from both registrations and then set to null, so a second
     * call skips it; broadcastReceiver is removed whenever mContext is non-null.
     */
    private void unregisterReceiver(){
        if(mContext != null && mkBroadcastReceiver != null){
            LogUtils.d(TAG, "tang-------取消广播");
            mContext.getApplicationContext().unregisterReceiver(mkBroadcastReceiver);
            BroadcastHelper.unregisterBroadcast(mContext.getApplicationContext(), mkBroadcastReceiver);
            mkBroadcastReceiver = null;
        }
        if (mContext != null) {
            BroadcastHelper.unregisterBroadcast(mContext.getApplicationContext(), broadcastReceiver);
        }
    }

    /**
     * Global events are unregistered and the executor is stopped first, so no new work reaches the
     * page. The view is then destroyed and queued injection messages are dropped; both steps run
     * on the same thread, so no message runs in between. The prefetch files for this instance's
     * hashCode are deleted, and the package manager's database is closed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        GlobalEventAdapter globalEventAdapter = OLKit.getGlobalEventAdapter();
        if(globalEventAdapter != null) {
            globalEventAdapter.unregister(this);
        }
        executor.stop();
        executor.clear();
        if(this.globalEventBridge != null){
            this.globalEventBridge.onDestroy();
        }
        OLWebLoadListener = null;
        PreFetchManager.getInstance().deleteDirByUniqueKey(this.hashCode());
        unregisterReceiver();
        releaseWebView();
        isWebViewReleased = true;
        OLWebViewRecorder.getInstance().unrecordMKWebView(this);

        if (mHandler != null) {
            mHandler.removeMessages(COMMEN_ASSEMBLE_MESSAGE);
            mHandler.removeMessages(COMMON_MESSAGE_LOAD_URL);
        }
        if (this.webViewClient != null) {
            this.webViewClient.onDestroy();
        }
        if (this.webChromeClient != null) {
            this.webChromeClient.onDestroy();
        }
        OLPackageManager.getInstance().closeDatabase();
        removeLifecycleObserver();
    }

    /**
     * Does nothing when getActivity is not an AppCompatActivity.
     */
    private void removeLifecycleObserver(){
        boolean instanceof_AppCompatActivity = getActivity() instanceof AppCompatActivity ;
        if(instanceof_AppCompatActivity){
            ((AppCompatActivity)getActivity()).getLifecycle().removeObserver(this);
        }
    }

    public void setWebChooseFile(IWebChooseFile webChooseFile) {
        if(webChromeClient != null) {
            webChromeClient.setWebChooseFile(webChooseFile);
        }
    }

    public boolean isReleased() {
        return isWebViewReleased;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * False after onPagePause and true after onResume; starts true.
     */
    private boolean isVisible = true;
    /**
     * The first resume reports type "webview" and later resumes report "home".
     */
    private boolean isFirstResume = true;

    /**
     * Calls the varargs fireDocumentEvent directly, so the page runs, for example,
     * fireDocumentEvent('bridgeEvent','pause','{"type":"home"}', url).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPagePause() {
        LogUtils.d(TAG, "tang------MKWebView  ----onPause:" + webview_id);
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("type", isOpenNewPage ? "webview" : "home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fireDocumentEvent("bridgeEvent", "pause", paramsObj.toString(), getUrl());
        isVisible = false;
    }

    /**
     * Also overrides WebView.onResume, so super.onResume() resumes the WebView before the resume
     * event is injected.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "tang------MKWebView  ----onResume:" + webview_id);
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("type", isFirstResume ? "webview" : "home");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fireDocumentEvent("bridgeEvent", "resume", paramsObj.toString(), getUrl());
        isVisible = true;
        isFirstResume = false;
    }

    /**
     * For example, isShow true and height 600 send '{"show":true,"height":600}' as a "Keyboard"
     * bridge event.
     */
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        JSONObject paramsObj = new JSONObject();
        try {
            paramsObj.put("show", isShow);
            paramsObj.put("height", keyboardHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
        fireDocumentEvent("bridgeEvent","Keyboard",paramsObj.toString(), getUrl());
    }

    /**
     * Child views and the script interface are removed and the view is detached from its parent
     * before destroy(), because the view cannot be used after destroy.
     */
    private void releaseWebView() {
        removeAllViews();

        removeJavascriptInterface("mkAobj");

        if(getParent() != null){
            ((ViewGroup)getParent()).removeView(this);
        }
        destroy();
    }


    public String getOriginURL(){
        return webViewClient != null ? webViewClient.getOriginURL() : null;
    }
    public String getFirstEnterUrl(){
        return webViewClient != null ? webViewClient.getFirstEnterUrl() : null;
    }

    /**
     * Prefetch entries are keyed by this view's hashCode, the same key onDestroy uses to delete
     * them.
     */
    public void setPrefetch(String prefetchJsonArray){
        PreFetchManager.getInstance().addPrefetch(this.hashCode(), getOriginURL(), prefetchJsonArray);
    }

    /**
     * Goes through the client's loadUrl, which handles the URL in its own way; startLoadUrl is the
     * direct path. Only a non-null URL that does not start with javascript: clears backCallback.
     */
    @Override
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            backCallback = null;
        }
        if(webViewClient == null){
            super.loadUrl(url);
        }else {
            webViewClient.loadUrl(url);
        }
    }

    /**
     * Calls WebView.loadUrl directly, without going through the client and without clearing
     * backCallback.
     */
    public void startLoadUrl(String url) {
        super.loadUrl(url);
    }
    /**
     * Loads with the single-argument loadUrl; the header map is not passed on.
     */
    @Override
    @Deprecated
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        loadUrl(url);
    }
    private Map<String, byte[]> postMap = new HashMap<>();

    /**
     * From API 21 the URL is posted as given; below that it is first passed through the client's
     * getInterceptUrl. The log shows the URL that was posted.
     */
    @Override
    public void postUrl(String url, byte[] postData) {
        //android的版本在5.0以上的系统直接postUrl
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.postUrl(url, postData);
        } else {
            if(webViewClient != null) {
                url = webViewClient.getInterceptUrl(url);
            }
            super.postUrl(url, postData);
        }
        LogUtils.d(TAG, "tang-------MKWebView postUrl " + url);
    }

    /**
     * close_all_page finishes the activity unless this view's origin URL is listed in the "url"
     * string-array extra. close_other_page finishes every page whose webview_id differs from the
     * extra, so only the sender stays open.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("mk.close.close_all_page".equals(action)) {
                String[] urls = intent.getStringArrayExtra("url");
                if (urls != null) {
                    for (String url : urls) {
                        if (TextUtils.equals(url, getOriginURL())) {
                            return;
                        }
                    }
                }
                closePage();
                LogUtils.e(TAG, "关闭所有页面");

            } else if ("mk.close.close_other_page".equals(action)) {
                String webViewIdOfOtherPage = intent.getStringExtra("webview_id");
                if (!TextUtils.equals(OLWebView.this.webview_id, webViewIdOfOtherPage)) {
                    closePage();
                    LogUtils.e(TAG, "关闭其他页面");
                }
            }
        }
    };

    /**
     * 设置UA相关
     */
    public void setWebUserAgent(String webViewUserAgent){
        // Result is systemUA + " " + custom + " vol/N bgm/N". N is the music volume as a truncated
        // percentage: current 7 of max 15 gives 700/15 = 46.67, so "vol/46 bgm/46". The volume is
        // read only when this runs.
        if (TextUtils.isEmpty(originUA)) {
            originUA = getSettings().getUserAgentString();
        }
        AudioManager audioManager = (AudioManager) OLKit.getContext().getSystemService(Context.AUDIO_SERVICE);
        StringBuffer mUA = new StringBuffer();
        //要把系统的ua和自定义的拼起来
        if (!TextUtils.isEmpty(originUA)) {
            mUA.append(originUA);
        }
        mUA.append(" ");
        if (!TextUtils.isEmpty(webViewUserAgent)) {
            mUA.append(webViewUserAgent);
        }

        if (audioManager != null) {
            int currVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //音量的取值
            mUA.append(" ");
            int vol = (int) ((currVol * 100.0f) / maxVol);
            mUA.append("vol/" + vol);
            mUA.append(" ");
            mUA.append("bgm/" + vol);
        }
        getSettings().setUserAgentString(mUA.toString());
    }

    /**
     * Replaces the whole UA with the kit UA plus "source/room character/player" or
     * "character/audience". The system UA and volume parts are left out until setWebUserAgent runs
     * again.
     */
    public void refreshCharacter(boolean isHost){
        StringBuilder sb = new StringBuilder();
        sb.append(OLKit.getMKUA());
        sb.append(" ");
        sb.append("source/room");
        sb.append(" ");
        if (isHost) {
            sb.append("character/player");
        } else {
            sb.append("character/audience");
        }
        getSettings().setUserAgentString(sb.toString());
    }

    /**
     * Returns a new filter on each call; MKBroadcastReceiver also uses it to test whether an
     * action is a battery action.
     */
    private IntentFilter getBatteryFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        return filter;
    }

    /**
     * Pairs keys and values by index into the message Bundle, and throws IllegalArgumentException
     * when the two arrays differ in length.
     */
    private Message assembleMessage(int messageType , String[] arrys , String[] values){
        if(arrys.length != values.length){
            throw new IllegalArgumentException("keys length must be equal to values length");
        }
        Message msg = mHandler.obtainMessage();
        msg.what =  messageType ;
        Bundle bundle = new Bundle() ;
        for(int i = 0; i < arrys.length; i++){
            bundle.putString(arrys[i] , values[i]);
        }
        msg.setData(bundle);
        return msg ;
    }


    /**
     * Does nothing for an empty callback name. A null result leaves out the "value" key, so
     * handleMsg puts null for "data", and JSONObject.put drops the key: onBack produces
     * '{"code":"0"}'.
     */
    public void insertCallback(String callback , String result){
        if(TextUtils.isEmpty(callback)){
            return ;
        }
        if(null != result){
            mHandler.sendMessage(assembleMessage(COMMEN_ASSEMBLE_MESSAGE, new String[]{"callback", "value"}, new String[]{callback, result}));
        }else{
            mHandler.sendMessage(assembleMessage(COMMEN_ASSEMBLE_MESSAGE, new String[]{"callback"}, new String[]{callback}));
        }
    }

    /**
     * Each argument has its backslashes and single quotes escaped and is wrapped in single quotes;
     * the arguments are joined with commas. A null argument becomes the text 'null'. For example,
     * ("bridgeEvent","Keyboard","{}") becomes
     * javascript:window.mm&&window.mm.fireDocumentEvent('bridgeEvent','Keyboard','{}'). Posting to
     * the handler lets callers on any thread use this.
     */
    private void fireDocumentEvent(String... params){
        String paramss = "";

        if(params != null){
            StringBuffer paramsBuf = new StringBuffer();

            for(int i = 0; i < params.length; i++){
                // escape so the value stays inside its single-quoted JS string literal
                String param = params[i] == null ? null : params[i].replace("\\", "\\\\").replace("'", "\\'");
                paramsBuf.append("'");
                paramsBuf.append(param);
                paramsBuf.append("'");

                if(i != params.length - 1){
                    paramsBuf.append(",");
                }
            }

            paramss = paramsBuf.toString();
        }

        String function = EventFireDocumentEvent+"("+ paramss+")";
        String js_event_fire = "javascript:"+function;

        Message msg = mHandler.obtainMessage();
        msg.what = COMMON_MESSAGE_LOAD_URL;
        msg.obj = js_event_fire;
        mHandler.sendMessage(msg);
    }

    /**
     * Prepends "bridgeEvent" as the first argument.
     */
    public void fireDocumentEvent(String event, String paramsTag ,String paramsData) {
        fireDocumentEvent("bridgeEvent" , event, paramsTag, paramsData);
    }


    public String getWebViewId() {
        return webview_id;
    }

    /**
     * optString returns "" when the key is absent, and insertCallback treats "" as no callback.
     */
    public static String getJSCallback(JSONObject jsonData){
        return jsonData.optString("callback");
    }

    /**
     * handler接收到的消息
     * @param msg
     */
    private void handleMsg(Message msg){
        switch (msg.what){
            case COMMEN_ASSEMBLE_MESSAGE:
                Bundle bundle = msg.getData();
                String result = bundle.getString("value") ;
                String callback = bundle.getString("callback") ;
                LogUtils.e(TAG, "callback---"+callback + " result----"+result);

                // 用于控制一般的js回调
                JSONObject jsonObject =new JSONObject();
                try {

                    jsonObject.put("code","0");
                    jsonObject.put("data", result);

                    String js_func = "javascript:"+ callback + "('"+ OLHelper.validateSpecialCode(jsonObject.toString())+ "')";
                    LogUtils.e(TAG, "js_func---" +js_func);
                    loadUrl(js_func);
                } catch (JSONException e) {
                    LogUtils.e(e);
                }
                break ;
            case COMMON_MESSAGE_LOAD_URL:
                if(msg.obj == null){
                    return ;
                }
                String js = msg.obj.toString();
                loadUrl(js);
                break ;
        }
    }

    /**
     * Case-sensitive prefix test.
     */
    private boolean isLocalFile(String url){
        return url.startsWith("file://");
    }

    private boolean isHttpUrl(String url){
        return url.startsWith("http://") || url.startsWith("https://");
    }

    public void resetFirstUrl(){
        if(webViewClient != null){
            webViewClient.resetFirstUrl();
        }
    }

    public void setMKUICallback(OLUICallback mkuiCallback){
        if(webChromeClient != null){
            webChromeClient.setMkuiCallback(mkuiCallback);
        }
        if(webViewClient != null){
            webViewClient.setMkuiCallback(mkuiCallback);
        }
        // the page's setUI / setUIBtn / setUIMenu calls reach the host through the UI bridge
        uiBridge.setUiCallback(mkuiCallback);
    }

    /**
     * Returns false while the client marks the current page as the first URL, even if WebView has
     * history.
     */
    @Override
    public boolean canGoBack() {
        if(webViewClient != null){
            if(webViewClient.isFirstUrl.get()) {
                return false;
            }
        }
        return super.canGoBack();
    }

    /**
     * Runs on the JavaScript binder thread. If the first-entered URL fails checkUrlSafety, the
     * outer catch logs it and drops the call. If the current URL fails, the call goes on only when
     * its host was registered with addRefereeHost. Empty params become {}; malformed JSON throws
     * JSONException, which is caught, so the call is dropped. A getBatteryInfo call, under any
     * plugin name, also answers its callback with the cached battery status.
     */
    public void processMKBridge(String plugin, String method, String params) {
        try {
            // 首个进入的url需要通过安全检测
            if(!TextUtils.isEmpty(getFirstEnterUrl())) {
                OLHelper.checkUrlSafety(getFirstEnterUrl());
            }
            // 当前url也需要检测，已登记的host放过
            String originUrl = getOriginURL();
            try {
                if (!TextUtils.isEmpty(originUrl)) {
                    OLHelper.checkUrlSafety(originUrl);
                }
            } catch (OLUrlNotSafeException e) {
                String host = OLHelper.getHost(originUrl);
                if(refereeHostSet.contains(host)){
                    LogUtils.e(TAG, "referee host has been caught, let it go...");
                }else {
                    LogUtils.e(TAG, "dangerous url alert, " + e.getMessage());
                    return;
                }
            }

            JSONObject jsonParams;
            if (TextUtils.isEmpty(params)) {
                jsonParams = new JSONObject();
            } else {
                jsonParams = new JSONObject(params);
            }
            executor.executor(plugin, method, jsonParams);

            if (TextUtils.equals("getBatteryInfo", method)) {
                insertCallback(jsonParams.optString("callback"), batteryStatus == null ? "" : batteryStatus.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof OLPathNotSafeException) {
                LogUtils.e(TAG, "dangerous path alert, " + e.getMessage());
            } else if (e instanceof OLUrlNotSafeException) {
                LogUtils.e(TAG, "dangerous url alert, " + e.getMessage());
            }
        }
    }

    /**
     * The activity is stored before addLifecycleObserver runs, so it is kept even when that call
     * throws for a non-AppCompatActivity.
     */
    public void setActivity(Activity activity){
        this.activity = activity;
        addLifecycleObserver();
    }


    /**
     * Battery level is level/scale rounded to two decimals: 57/100 gives 0.57 and 2/3 gives 0.67.
     * Missing extras (-1) or a scale of 0 leave the stored value unchanged. Charging is true only
     * for BATTERY_STATUS_CHARGING, so a full battery reports false.
     */
    private class MKBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if ("com.immomo.momo.mk.post_message".equals(intent.getAction())) {
                processPostMessage(intent);

            } else if (getBatteryFilter().hasAction(intent.getAction())) {
                if(batteryStatus == null){
                    return;
                }
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);

                if (level >= 0 && scale > 0) {
                    float normalizedLevel = Math.round(level * 1.0f / scale * 100.0f)
                            / 100.0f;//最多俩位小数
                    batteryStatus.setLevel(normalizedLevel);
                }
                if (status != -1) {
                    batteryStatus.setCharging(status == BatteryManager.BATTERY_STATUS_CHARGING);
                }
            }
        }
    }

    /**
     * A target "*.x.y" loses its first two characters from the star on, giving "x.y", and then
     * matches host x.y and any subdomain such as m.x.y through the "." suffix test, but not mx.y.
     * A plain "*" matches every page. The query is removed from the page URL so that URL targets
     * match regardless of query. Matching pages receive (type, name, data, origin). Any exception,
     * such as a null target or URL, silently drops the message.
     */
    private void processPostMessage(Intent intent){
        try {
            String target = intent.getStringExtra("target");
            String type = intent.getStringExtra("type");
            String eventName = intent.getStringExtra("name");
            String data = intent.getStringExtra("data");
            String srcUrl = intent.getStringExtra("origin");

            String destUrl = getUrl();
            String destHost  = new URL(destUrl).getHost() ;
            if(destUrl.contains("?")){
                destUrl = destUrl.substring(0, destUrl.indexOf("?"));
            }

            if(target.contains("*") && target.length() > 1){
                target = target.substring(target.indexOf("*") + 2);
            }

            // "*" 匹配所有页面，否则按host或不带query的url匹配
            boolean isTargetHost = "*".equals(target) || destHost.equals(target) || destHost.endsWith("." + target) || destUrl.equals(target);
            if (isTargetHost) {
                fireDocumentEvent(type, eventName, data, srcUrl);
            }
        }catch (Exception e){

        }
    }

    /**
     * Cleared in onDestroy.
     */
    public void setMKWebLoadListener(OLWebLoadListener loadListener){
        this.OLWebLoadListener = loadListener;
    }

    public void setWebMonitorListener(WebMonitorListener listener) {
        this.mWebMonitorListenerRef = listener;
    }

    public void setMKPreLoadingUrlProcessor(PreLoadingUrlListener listener){
        if(webViewClient != null){
            webViewClient.setPreLoadingUrlListener(listener);
        }
    }

    public void setLifeCycleCallback(OLPageLifeCycleCallback lifeCycleCallback){
        if(webViewClient != null){
            webViewClient.setLifeCycleCallback(lifeCycleCallback);
        }
    }


    public void putCallbackString(String callBackString){
        backCallback = callBackString;
    }

    /**
     * Lets the host route a back press to the page. It sends the registered back callback with a
     * null result and returns true, or returns false when none is set so the host handles back
     * itself. The callback stays registered until the next non-javascript loadUrl.
     */
    public boolean onBack(){
        if(TextUtils.isEmpty(backCallback)){
            return false;
        }else{
            insertCallback(backCallback, null);
            return true;
        }
    }

    public String getStoragePath() {
        return storagePath;
    }

    /**
     * invalidate makes the rounded corners follow the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (roundCorner > 0) {
            invalidate();
        }
        if(mOnSizeChangedListeners != null){
            for(OnSizeChangedListener listener : mOnSizeChangedListeners){
                listener.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    /**
     * Registers an extra object with the executor, next to the bridges added in init.
     */
    public void addBridge(Object javascriptInterface) {
        executor.addObserver(javascriptInterface);
    }

    /**
     * A null argument is ignored.
     */
    public void removeBridge(Object javascriptInterface) {
        if (javascriptInterface == null) {
            return;
        }
        executor.removeObserver(javascriptInterface);
    }

    public WebView getWebview(){
        return this ;
    }

    private void recordOpenErrorLog(int errorCode, String errorMsg){
    }

    /**
     * Compared by exact string against OLHelper.getHost of the current URL in processMKBridge.
     */
    public void addRefereeHost(String host){
        refereeHostSet.add(host);
    }

    public void uiOnOpenNewPage() {
        isOpenNewPage = true;
    }

    /**
     * target 0, which is also the value when the key is absent, loads the URL here and registers
     * the prefetch list. target 1 opens a separate screen through the router with the URL encoded
     * and marks isOpenNewPage. Other targets do nothing. A missing url is read as "".
     */
    public void openUrl(JSONObject args){
        if(args == null){
            return ;
        }
        int target = args.optInt("target");
        String url = args.optString("url");
        JSONArray prefetchUrls = args.optJSONArray("prefetch");
        args.opt("params");

        String prefetchJsonArray = null;
        if(prefetchUrls != null){
            prefetchJsonArray = prefetchUrls.toString();
        }

        if(target == 0){
            loadUrl(url);
            setPrefetch(prefetchJsonArray);

        }else if(target == 1){
            GotoApp.navigate("goto://webview?web_url=" + Uri.encode(url));
            uiOnOpenNewPage();
        }
    }

    /**
     * Does nothing when getActivity returns null.
     */
    public void closePage(){
        if(getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns the activity from setActivity first, otherwise the context when it is itself an
     * Activity; a context that only wraps an Activity gives null.
     */
    public Activity getActivity(){
        if(activity != null){
            return activity;
        }
        if(getContext() instanceof Activity){
            return (Activity) getContext();
        }
        return null;
    }

    /**
     * Listeners are compared with equals, so adding the same one twice has no effect.
     */
    public void addOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        if (mOnSizeChangedListeners == null) {
            mOnSizeChangedListeners = new ArrayList<>();
        }
        if(!mOnSizeChangedListeners.contains(onSizeChangedListener)) {
            mOnSizeChangedListeners.add(onSizeChangedListener);
        }
    }

    public void removeOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        if(mOnSizeChangedListeners != null){
            mOnSizeChangedListeners.remove(onSizeChangedListener);
        }
    }
}
