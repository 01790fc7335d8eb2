/*
 * Drives an OLWebView's navigation and resource loading. Page start and finish record the
 * offline-package version and timing into a WebMonitorInfo, apply window UI settings read from the
 * URL's _ui or _status query, and forward to the lifecycle callback. In-app navigations and
 * loadUrl pass through beforeLoadUrl, which may swap in a cached offline URL, and through a host
 * rewrite from WebRefereeHandler before OLWebView.startLoadUrl is called; URLs with other schemes
 * are handed to external activities. Resource requests try the preloading listener, then
 * InterceptUtils with the stored originURL, then WebRefereeHandler, and otherwise fall back to a
 * host-rewritten URL. The three listeners are optional, and every use of them is null-checked.
 */
package com.biz.olweb.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.biz.olweb.OLKit;
import com.biz.olweb.entity.StatusParams;
import com.biz.olweb.entity.UIParams;
import com.biz.olweb.listener.OLPageLifeCycleCallback;
import com.biz.olweb.listener.OLUICallback;
import com.biz.olweb.listener.PreLoadingUrlListener;
import com.biz.olweb.offline.OLPackageManager;
import com.biz.olweb.router.OLPackageRouter;
import com.biz.olweb.statistics.WebMonitorInfo;
import com.biz.olweb.statistics.time.TimeMonitorManager;
import com.biz.olweb.utils.InterceptUtils;
import com.biz.olweb.utils.OLHelper;
import com.biz.olweb.utils.WebRefereeHandler;
import com.biz.utils.module_log.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds per-view navigation state for the single OLWebView passed to the constructor, so one
 * instance should not be shared between views.
 */
class OLWebViewClient extends WebViewClient {
    private final static String TAG = "MKWebViewClient";

    public static final String URL_PASSPORT_PREFIX = "https://passport.olweb.example/authorize?redirect_uri=";
    public static final String URL_REDIRECT_PREFIX = "https://www.olweb.example/checkurl/?url=";
    /**
     * The first URL with a bid that beforeLoadUrl sees, without its fragment; it is set once and
     * kept while non-empty.
     */
    private String firstEnterUrl;
    /**
     * The last URL with a bid that passed through beforeLoadUrl, without its fragment;
     * handleAllRequest and the package manager calls use it as the page origin.
     */
    private String originURL;
    /**
     * Starts true and is set true again by resetFirstUrl; the next finished page other than
     * about:blank clears it and wipes the back history, so that page becomes the history root.
     */
    public AtomicBoolean isFirstUrl = new AtomicBoolean(true);
    protected boolean isFirstLoad = true;
    /**
     * Passed with webMonitorInfo into OLHelper.generateDefaultInfo on every page finish that
     * passes the early checks.
     */
    private long startOpenPage = -1;
    /**
     * Filled at page start with the offline version and the start time, then read when the page
     * finishes.
     */
    private WebMonitorInfo webMonitorInfo = new WebMonitorInfo();
    private OLWebView webView;
    private PreLoadingUrlListener preLoadingUrlListener;
    private OLPageLifeCycleCallback lifeCycleCallback;
    private OLUICallback uiCallback;

    public OLWebViewClient(OLWebView webView) {
        this.webView = webView;
        // Resets timer 1, which page start starts and page finish ends, for http and local-file
        // URLs only.
        TimeMonitorManager.getInstance().resetTimeMonitor(1);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // An empty bid means the URL maps to no offline package, and the version is recorded as
        // the literal none.
        String offlineId = OLPackageRouter.getBidFromUrl(url);
        if (!TextUtils.isEmpty(offlineId)) {
            webMonitorInfo.setOfflineVersion(String.valueOf(OLPackageManager.getInstance().getVersion(offlineId)));
        } else {
            webMonitorInfo.setOfflineVersion("none");
        }

        webMonitorInfo.setOnPageStarted(System.currentTimeMillis());
        // The window UI is adjusted before the lifecycle callback runs, so the callback sees the
        // orientation and fullscreen state that the URL requested.
        initUIByUrlParams(url);
        if (OLHelper.isHttpUrl(url) || OLHelper.isLocalFile(url)) {
            TimeMonitorManager.getInstance().getTimeMonitor(1).startMonitor();
        }
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageStarted(view, url, favicon);
        }

    }

    /**
     * 重新标记为首个url，下一次页面加载完成时会清除历史记录
     */
    public void resetFirstUrl() {
        isFirstUrl.set(true);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // These early returns skip injection, history clearing, the callbacks and the timer end
        // when the view, its context or the owning OLWebView is gone.
        if (view == null) {
            return;
        }
        if (view.getContext() == null) {
            return;
        }

        if (OLHelper.isReleased(webView)) {
            return;
        }
        try {
            // Injects a script URL built from the monitor info; a failure is only logged, so the
            // rest of the finish handling still runs.
            view.loadUrl(OLHelper.generateDefaultInfo(webMonitorInfo, startOpenPage));
        }catch (Exception e){
            LogUtils.e(e);
        }

        // about:blank does not consume the flag. For example, loading about:blank and then the
        // entry page clears the history only when the entry page finishes.
        if (!"about:blank".equals(url) && isFirstUrl.get()) {
            isFirstUrl.set(false);
            view.clearHistory();
        }

        super.onPageFinished(view, url);
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageFinished(view, url);
        }
        if (OLHelper.isHttpUrl(url) || OLHelper.isLocalFile(url)) {
            TimeMonitorManager.getInstance().getTimeMonitor(1).end("webview-Over," + url, false);
        }
    }


    /**
     * 拦截所有的url
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // The listener gets the first chance; if it reports the URL as handled, the WebView is
        // told the load is overridden and nothing else happens.
        boolean hasProcessed = false;
        if (preLoadingUrlListener != null) {
            hasProcessed = preLoadingUrlListener.beforeShouldOverrideUrlLoading(url);
        }

        LogUtils.d(TAG,"olweb------shouldOverrideUrlLoading "+url + "   hasProcessed "+hasProcessed);

        if (hasProcessed) {
            LogUtils.d(TAG,"olweb------shouldOverrideUrlLoading "+"已经被处理，不需要额外处理");
            return true;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            // Returning true cancels the navigation.
            return true;
        }
        String scheme = uri.getScheme();
        // Any non-empty scheme other than http, https, ftp or file counts as an app link. A URL
        // with an empty scheme falls through to loadUrl. For example, a tel: URI has no matching
        // host, so it reaches the ACTION_VIEW branch below.
        if (!TextUtils.isEmpty(scheme) && !scheme.equals("http") && !scheme.equals("https") && !scheme.equals("ftp")
                && !scheme.equals("file")) {
            LogUtils.i("asdf intercept -> " + url);
            Activity activity = getActivity();
            // Without a hosting activity, false lets the WebView try the URL itself.
            if (activity == null) {
                return false;
            }

            // For this host, a chooser opens only when some installed activity resolves the
            // intent. Otherwise the goto parameter is URL-decoded twice, so a value that was
            // encoded twice becomes plain text.
            if ("olweb.example".equals(uri.getHost())) {
                String appId = uri.getQueryParameter("appid");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
                if (resInfo == null || resInfo.isEmpty()) {
                    String goto_ = uri.getQueryParameter("goto");
                    if (!TextUtils.isEmpty(goto_)) {
                        try {
                            goto_ = URLDecoder.decode(goto_, "UTF-8");
                            goto_ = URLDecoder.decode(goto_, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            LogUtils.e(e);
                        }
                    } else if (!TextUtils.isEmpty(appId)) {
                    }

                } else {
                    if (getActivity() != null)
                        getActivity().startActivity(Intent.createChooser(intent, "打开应用"));
                }
            } else {
                try {
                    LogUtils.i("view uri = " + uri);
                    // Any failure, such as no activity for the scheme, is logged, and the
                    // navigation is still reported as handled.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Throwable e) {
                    LogUtils.e(e);
                }
            }
            return true;
        }
        // Web URLs are loaded again through loadUrl so the offline and host rewriting apply;
        // returning true stops the WebView from loading the unmodified URL on its own.
        loadUrl(url);
        return true;
    }



    /**
     * 当webview加载资源的时候,都会走到这里
     * 拦截url,进行域名改变的操作
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // The URL is host-rewritten and passed to the default handler only when no interceptor
        // returned a response.
        WebResourceResponse webResourceResponse = handleAllRequest(webView, url, null, null);

        if (webResourceResponse != null) {
            return webResourceResponse;
        } else {
            LogUtils.e("DNSTest", "mkweb handleAllRequest failed: " +  url);
        }

        url = getInterceptUrl(url);

        LogUtils.d(TAG, "shouldInterceptRequest=====" + url);
        return super.shouldInterceptRequest(webView, url);
    }

    //Api21以上使用该接口才能拿到Method
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // This overload passes the HTTP method and the full request to handleAllRequest, which
        // WebRefereeHandler needs on API 21 and above.
        WebResourceResponse webResourceResponse = handleAllRequest(webView, request.getUrl().toString(),
                request.getMethod(), request);
        if (webResourceResponse != null) {
            return webResourceResponse;
        } else {
            try {
                LogUtils.e("DNSTest", "mkweb handleAllRequest failed: " +  request.getUrl().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String url = request.getUrl().toString();
        url = getInterceptUrl(url);

        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        handleReceivedErrorInner(view, failingUrl, errorCode, description);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String url = request.getUrl().toString();
        // Only subresource failures reach the lifecycle error callback and WebRefereeHandler here;
        // main-frame errors go only to super.
        if (!request.isForMainFrame()) {
            handleReceivedErrorInner(view, url, error.getErrorCode(), error.getDescription() != null ? error.getDescription().toString() : "");
        }
    }

    /**
     * ssl证书错误时交由WebRefereeHandler校验证书
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        LogUtils.e(TAG, "olweb------onReceivedSslError "+sslError);
        LogUtils.e("DNSTest", "mkweb dns error: " +  sslError);
        try {
            // WebRefereeHandler decides whether the load proceeds or is cancelled; if the check
            // throws, the handler is cancelled.
            WebRefereeHandler.verifyCertificate(webView, sslError.getUrl(), sslErrorHandler);
        } catch (Exception e) {
            e.printStackTrace();
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }
        }

        // The failing URL is reported to WebRefereeHandler after verification, whatever the
        // verification decided.
        if (sslError != null) {
            WebRefereeHandler.onReceivedError(sslError.getUrl());
        }

    }

    /**
     * Reads _ui as a decimal integer or, when _ui is empty, _status as hexadecimal; for example,
     * _status=1a gives 26. A positive value builds UIParams or StatusParams and sets the title
     * buttons, orientation, fullscreen and header bar. Zero or a negative value shows the header
     * and leaves fullscreen. With neither parameter, nothing changes. Any parse error is
     * swallowed, and ui stays -1 in the log.
     */
    private void initUIByUrlParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int ui = -1;
        try {
            Uri uri = Uri.parse(url);
            String _ui = uri.getQueryParameter("_ui");
            if (TextUtils.isEmpty(_ui)) {
                //ui参数为空时尝试获取status参数
                String status = uri.getQueryParameter("_status");
                if (!TextUtils.isEmpty(status)) {
                    // intValue keeps only the low 32 bits, so a hex value longer than eight digits
                    // can turn negative and take the non-positive branch.
                    ui = new BigInteger(status, 16).intValue(); // 16进制转化为10进制
                    if (ui > 0) {
                        StatusParams statusItem = new StatusParams(ui);
                        if (uiCallback != null) {
                            uiCallback.changeTitleBtn(statusItem);
                        }
                        try {
                            // Orientation is left alone on API 26 and 27, and any error while
                            // setting it is ignored.
                            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O&&Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {  //8.0
                                if (statusItem.forceSwitchScreen()) {
                                    //强制旋转屏幕,只支持横屏
                                    if (getActivity() != null)
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                } else {
                                    if (getActivity() != null) {
                                        if (statusItem.enableSwitchScreen()) {
                                            //使用跟随屏幕旋转
                                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                        } else {
                                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                        boolean isFullScreen = statusItem.isFullScreen();
                        if (isFullScreen) {
                            switchFullscreen(true);
                        } else {
                            switchFullscreen(false);
                        }
                        // The header shows only when neither fullscreen nor the hide-navigation
                        // flag is set. This call runs after switchFullscreen, so it overrides the
                        // header state that switchFullscreen set.
                        boolean showTitle = !isFullScreen && !statusItem.hideNavigationBar();
                        if (uiCallback != null) {
                            uiCallback.uiShowHeaderBar(showTitle);
                        }
                    } else {
                        if (uiCallback != null) {
                            uiCallback.uiShowHeaderBar(true);
                        }
                        switchFullscreen(false);
                    }
                } else {
                    return;
                }
            } else {
                // Unlike _status, _ui is parsed as decimal, so _ui=26 and _status=1a give the same
                // value. A non-numeric _ui throws and skips all UI changes.
                ui = Integer.valueOf(_ui);
                if (ui > 0) {
                    UIParams uiParams = new UIParams(ui);
                    if (uiCallback != null) {
                        uiCallback.changeTitleBtn(uiParams);
                    }
                    try {
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O&&Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {  //8.0
                            if (uiParams.forceSwitchScreen()) {
                                //强制旋转屏幕
                                if (getActivity() != null)
                                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else {
                                if (getActivity() != null) {
                                    if (uiParams.enableSwitchScreen()) {
                                        //使用跟随屏幕旋转
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                                    } else {
                                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                    }
                    boolean isFullScreen = uiParams.isFullScreen();
                    if (isFullScreen) {
                        switchFullscreen(true);
                    } else {
                        switchFullscreen(false);
                    }
                    boolean showTitle = !isFullScreen && !uiParams.hideNavigationBar();
                    if (uiCallback != null) {
                        uiCallback.uiShowHeaderBar(showTitle);
                    }
                } else {
                    if (uiCallback != null) {
                        uiCallback.uiShowHeaderBar(true);
                    }
                    switchFullscreen(false);
                }
            }
        } catch (Exception e) {
        }
        LogUtils.d(TAG,"olweb------ _ui参数是 " +ui);
    }


    /**
     * 加载url
     */
    public final void loadUrl(final String url) {
        // Nothing loads for an empty URL or a released view, and the listener can claim the URL
        // before any rewriting.
        if (TextUtils.isEmpty(url) || OLHelper.isReleased(webView)){
            return;
        }

        if (preLoadingUrlListener != null) {
            if (preLoadingUrlListener.beforeLoadUrl(url)) {
                return;
            }
        }

        try {

            // If rewriting throws, the catch loads the unmodified URL instead.
            String rewriteUrl = getInterceptUrlAndCopyCookie(url);
            LogUtils.i(TAG, rewriteUrl);
            webView.startLoadUrl(rewriteUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
            // 改写失败跳转原定逻辑走
            webView.startLoadUrl(url);
        }
    }

    /**
     * Returns null when the view's context is not an Activity; callers then skip any activity or
     * window work.
     */
    public Activity getActivity() {
        if (webView != null && webView.getContext() instanceof Activity) {
            return (Activity) webView.getContext();
        }
        return null;
    }

    /**
     * Tries the sources in order and returns the first response: the preloading listener, then
     * InterceptUtils for local resources relative to originURL, then, on API 21 and above,
     * WebRefereeHandler. A null result makes the caller fall back to the default load.
     */
    private WebResourceResponse handleAllRequest(WebView webView, String url, String method, WebResourceRequest request){

        if (preLoadingUrlListener != null) {
            WebResourceResponse webResourceResponse = preLoadingUrlListener.shouldInterceptRequest(webView, url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }

        WebResourceResponse res = InterceptUtils.interceptRequest(url, originURL);
        if (res != null){
            LogUtils.d("DNSTest", "加载本地资源 "  + url);
            return res;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d("DNSTest", "mkweb method " + request.getMethod() +" ---> " + url);
            boolean enableWebDnsEnable = (OLKit.getInterceptConfig() != null
                    && OLKit.getInterceptConfig().isEnableWebDns());
            LogUtils.d("DNSTest", "mkweb enableWebDns --> " + enableWebDnsEnable);
            WebResourceResponse webResourceResponse = WebRefereeHandler.interceptRequestInner(url, method, request);
            if (webResourceResponse == null) {
                LogUtils.e("DNSTest", "mkweb use referee failed, url: " + url);

            }
            return webResourceResponse;
        }
        return null;
    }

    /**
     * Shared by both onReceivedError overloads. It notifies the lifecycle callback first, then
     * reports the URL to WebRefereeHandler.
     */
    private void handleReceivedErrorInner(WebView view, String url, int errorCode, String description){
        LogUtils.e(TAG, "olweb------handleReceivedErrorInner "+ errorCode + ":" + description + "  "+url);
        if (lifeCycleCallback != null) {
            lifeCycleCallback.onPageError(view, errorCode, description, url);
        }

        WebRefereeHandler.onReceivedError(url);
    }

    /**
     * 存在离线文件时保持原url，否则使用WebRefereeHandler改写之后的url
     */
    public String getInterceptUrl(String url) {
        // Only http and https URLs can be rewritten; any other URL, including null or empty, is
        // returned unchanged.
        if (TextUtils.isEmpty(url))
            return url;

        if (url.startsWith("http://") || url.startsWith("https://")) {
            File local = OLPackageRouter.getOfflineFileFromUrl(url);
            // When an offline file exists for the URL, the URL is kept, so the offline
            // interception can serve it under its own host.
            if (local != null) {
                LogUtils.d(TAG, "exists local file " + local.getAbsolutePath());
            } else {
                String original = url;
                String dst = WebRefereeHandler.getInterceptUrl(url);
                if (!TextUtils.isEmpty(dst)) {
                    String originHost = OLHelper.getHost(original);
                    // When a rewrite exists, both the original and the rewritten hosts are
                    // registered on the view. An empty rewrite leaves the URL as it is.
                    if (webView != null) {
                        webView.addRefereeHost(originHost);
                    }
                    String dstHost = OLHelper.getHost(dst);
                    if (webView != null) {
                        webView.addRefereeHost(dstHost);
                    }
                    url = dst;
                }
            }
        }
        return url;
    }

    public void onDestroy() {
    }

    /**
     * Toggles FLAG_FULLSCREEN on the activity window. On API 28 and above, entering also sets
     * short-edges cutout mode and the fullscreen system UI flags, while leaving clears only
     * SYSTEM_UI_FLAG_FULLSCREEN and keeps the layout-fullscreen flag. Afterward the header shows
     * only when not fullscreen, and errors are logged.
     */
    public void switchFullscreen(boolean fullscreen) {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Window window = activity.getWindow();
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            WindowManager.LayoutParams attrs = window.getAttributes();
            boolean showTitle = true;
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                if (Build.VERSION.SDK_INT >= 28) {
                    attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
                showTitle = false;
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= 28) {
                    attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
                    systemUiVisibility = systemUiVisibility & (~View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            window.setAttributes(attrs);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            if (uiCallback != null) {
                uiCallback.uiShowHeaderBar(showTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取改写之后的url
     *
     * @param url 可能带有 #片段
     * @return url 改写之后的值
     */
    public String getInterceptUrlAndCopyCookie(final String url) {
        // beforeLoadUrl may swap in an offline URL. Only URLs that start with either redirect
        // prefix also get the host rewrite, so all other URLs keep their hosts here.
        String old = beforeLoadUrl(url);
		/*
    只有以 URL_REDIRECT_PREFIX 或 URL_PASSPORT_PREFIX 开头的url才需要再改写
     */
        if (old.startsWith(URL_REDIRECT_PREFIX) ||
                old.startsWith(URL_PASSPORT_PREFIX)) {
            old = getInterceptUrl(old);
        }
        return old;
    }

    private String beforeLoadUrl(String url) {
        if (OLHelper.isReleased(webView) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("javascript:")) {
            return url;
        }
        if (!OLHelper.isHttpUrl(url) && !url.startsWith("file://")) {
            return url;
        }

        String path = null;

        // Splits at the first #; for example, a#b/c becomes url a and path b/c, and the path is
        // appended again at the end.
        if (url.contains("#")) {
            int hashIndex = url.indexOf("#");
            path = url.substring(hashIndex + 1);
            url = url.substring(0, hashIndex);
        }

        // A URL without a bid returns with its fragment restored and leaves originURL and
        // firstEnterUrl untouched.
        String bid = OLPackageRouter.getBidFromUrl(url);
        if (TextUtils.isEmpty(bid)) {
            return !TextUtils.isEmpty(path) ? url + "#" + path : url;
        }

        this.originURL = url;


        if (TextUtils.isEmpty(firstEnterUrl)) {
            firstEnterUrl = url;
        }

        boolean isFile = false;
        if (url.startsWith("file://")) {
            if (url.indexOf("?") > 0) {
                url += "&_offline=1";
            } else {
                url += "?&_offline=1";
            }
            isFile = true;
        }

        if (!isFile) {
            long preStartTime = System.currentTimeMillis();
            boolean hasAvailablePackage = false;
            OLPackageManager instance = OLPackageManager.getInstance();
            // Only a result of 1 counts as an available package.
            if (instance.preProcessPackage(bid, originURL) == 1) {
                hasAvailablePackage = true;
            }
            LogUtils.i(TAG,"olweb------预处理离线包，是否存在合法的离线包："+hasAvailablePackage+"   预处理耗时 "+ (System.currentTimeMillis() - preStartTime));

            preStartTime = System.currentTimeMillis();

                String cacheUrl = OLPackageRouter.getOfflineUrlFromUrl(url);
                // The cached URL replaces the online one only when a package is available and
                // OLPackageRouter maps the URL to a non-empty offline URL; otherwise an update
                // check starts and the online URL is loaded.
                if (!hasAvailablePackage || TextUtils.isEmpty(cacheUrl)) {
                    LogUtils.d(TAG, "olweb------没有离线包,去检查更新 " + bid);
                    //打开在线,检查更新
                    OLPackageManager.getInstance().checkUpdate(bid, originURL, null);

                } else {
                    url = cacheUrl;
                }
        }

        LogUtils.d(TAG,"olweb-----最终访问的url "+url);

        // Reattaches the fragment split off earlier, after any offline substitution.
        if (!TextUtils.isEmpty(path)) {
            url += "#" + path;
        }
        return url;
    }

    /**
     * Consulted before navigation overrides, before loadUrl and before each resource request; when
     * the listener is null, those steps are skipped.
     */
    public void setPreLoadingUrlListener(PreLoadingUrlListener preLoadingUrlListener) {
        this.preLoadingUrlListener = preLoadingUrlListener;
    }

    /**
     * Receives page start, page finish and subresource error events.
     */
    public void setLifeCycleCallback(OLPageLifeCycleCallback lifeCycleCallback) {
        this.lifeCycleCallback = lifeCycleCallback;
    }

    /**
     * Supplies the callback that receives title-button parameters and header-bar visibility
     * changes.
     */
    public void setMkuiCallback(OLUICallback mkuiCallback) {
        this.uiCallback = mkuiCallback;
    }

    // ---------- 公共接口 ----------


    public String getFirstEnterUrl() {
        return firstEnterUrl;
    }

    public String getOriginURL() {
        return originURL;
    }



}
