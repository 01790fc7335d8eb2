/*
 * Handles browser-side WebView events for an OLWebView, turning every JavaScript prompt() into a
 * bridge call: the message is parsed into a method name, a callback name and a param string and
 * passed to webView.processMKBridge. Title changes go to an optional OLUICallback, file upload
 * requests to an optional IWebChooseFile, and geolocation prompts to OLHelper. The prompt, alert
 * and confirm handlers first ask whether the owning OLWebView reports itself released and stop
 * there if so.
 */
package com.biz.olweb.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.biz.olweb.OLKit;
import com.biz.olweb.R;
import com.biz.olweb.core.IWebChooseFile;
import com.biz.olweb.listener.OLUICallback;
import com.biz.olweb.utils.OLHelper;
import com.biz.utils.module_log.LogUtils;

import java.net.URL;

/**
 * 类名称	OLWebChromeClient.java
 * 类描述	控制打开文件类型、JavaScript消息等等
 */
class OLWebChromeClient extends WebChromeClient {
	private static final String TAG = "MKWebChromeClient";
	
	private OLWebView webView;
	private IWebChooseFile webChooseFile;//文件选择器，android支持上传文件，所以需要支持文件选择
	private OLUICallback uiCallback;
	
	public OLWebChromeClient(OLWebView webView) {
		this.webView =  webView;
	}

	@Override
	public Bitmap getDefaultVideoPoster() {
		// Decoded from resources on every call; the WebView shows this poster for video elements
		// that have no poster of their own.
		return BitmapFactory.decodeResource(OLKit.getContext().getResources(), R.drawable.ic_play_circle_outline_black_48dp);
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		LogUtils.i(TAG, consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Returning true tells the WebView the prompt is handled so no dialog appears; cancel()
        // makes prompt() return null in the page, and a released view skips the bridge call
        // entirely.
        if(view != null && view.getContext() != null){
        	if(isReleased()) { result.cancel(); return true; }
        	long ms1 = System.currentTimeMillis();
            processMKBridgeByJsPrompt(message);
            long ms2 = System.currentTimeMillis();
            LogUtils.d(TAG,"tang-----onJsPrompt-处理时间是  "+ms1+"   "+ms2+"       "+(ms2-ms1)+"ms");
            result.cancel();
        }
        return true;
    }
	
	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		if(uiCallback != null){
			uiCallback.onReceivedTitle(view, title);
		}
	}


	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

	}
	
	@Override
	public boolean onJsConfirm(WebView view, String arg1, String arg2,
			JsResult arg3) {
		// Returning false hands the dialog back to the WebView's default handling, both for a
		// missing or released view and through super.
		if(view == null || view.getContext() == null){
			return false;
		}
		if(isReleased()) return false;
		return super.onJsConfirm(view, arg1, arg2, arg3);
	}
	@Override
	public boolean onJsAlert(WebView view, String arg1, String arg2,
			JsResult arg3) {
		if(view == null || view.getContext() == null){
			return false;
		}
		if(isReleased()) return false;
		return super.onJsAlert(view, arg1, arg2, arg3);
	}

	@SuppressWarnings("deprecation")
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		if(webChooseFile!=null){
			// While a selection is in progress the new request is dropped and its callback is not
			// passed on.
			if(webChooseFile.isProcessing())return;
			webChooseFile.setCallback(uploadFile, null);
			webChooseFile.setParams(new IWebChooseFile.Params(acceptType));
			webChooseFile.startSelect();
		}
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		openFileChooser(uploadFile, acceptType, null);
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		openFileChooser(uploadFile, "");
	}

	@SuppressWarnings("all")
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
		if(webChooseFile!=null){
			if(webChooseFile.isProcessing())return true;
			webChooseFile.setCallback(null, filePathCallback);
			webChooseFile.setParams(new IWebChooseFile.Params(fileChooserParams));
			webChooseFile.startSelect();
		}
		// True means the chooser will deliver results to filePathCallback; with no chooser set,
		// false asks the WebView to use its default handling.
		return webChooseFile != null;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
												   GeolocationPermissions.Callback callback) {
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		OLHelper.processWebGeoRequest(webView, origin, callback);
	}
	
	public void setWebChooseFile(IWebChooseFile webChooseFile){
		this.webChooseFile = webChooseFile;
	}

	public void setMkuiCallback(OLUICallback uiCallback) {
		this.uiCallback = uiCallback;
	}

	

	/**
	 * 通过WebChromeClient的onJsPrompt方法处理MKBridge逻辑
	 */
	private void processMKBridgeByJsPrompt(String paramUrl) {
		try {
			if (TextUtils.isEmpty(paramUrl)) {
				return;
			}
			long ms1 = System.currentTimeMillis();
			String url = OLHelper.replace(paramUrl, "mkjsbridge", "http", 1);
			URL urlObj = new URL(url);
			String method = urlObj.getHost();
			String callback = urlObj.getPath().substring(1);
			Uri uri = Uri.parse(url);
			long ms2 = System.currentTimeMillis();
			String param = uri.getQueryParameter("param");
			long ms3 = System.currentTimeMillis();
			webView.processMKBridge(method, callback, param);
			long ms4 = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean isReleased(){
		// A missing webView counts as released, so every guarded handler returns early.
		if(webView==null) return true;
		return webView.isReleased();
	}
	
	public void onDestroy(){
		
	}
}
