package com.biz.olweb.listener;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Abstract, yet every hook has a body: the boolean ones return false, shouldInterceptRequest
 * returns null, the rest do nothing. Subclasses override only what they need.
 */
public abstract class OLWebLoadListener {

    /**
     * May be null. Only onPageStarted forwards to it; onPageFinished and onPageError here never
     * reach it, so a subclass must forward those itself if needed.
     */
    private OLPageLifeCycleCallback mkHelper;

    /**
     * A null helper is accepted and turns the default onPageStarted into a no-op.
     */
    public OLWebLoadListener(OLPageLifeCycleCallback helper) {
        this.mkHelper = helper;
    }

    /**
     * Notify the host application that a page has started loading. This method
     * is called once for each main frame load so a page with iframes or
     * framesets will call onPageStarted one time for the main frame. This also
     * means that onPageStarted will not be called when the contents of an
     * embedded frame changes, i.e. clicking a link whose target is an iframe.
     *
     * @param view    The WebView that is initiating the callback.
     * @param url     The url to be loaded.
     * @param favicon The favicon for this page if it already exists in the
     *                database.
     */
    public void onPageStarted (
            WebView view,
            String url,
            Bitmap favicon
    ) {
        // A subclass that overrides onPageStarted must call super to keep forwarding to the
        // helper.
        if (mkHelper != null) {
            mkHelper.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Tell the client to display a javascript alert dialog.  If the client
     * returns true, WebView will assume that the client will handle the
     * dialog.  If the client returns false, it will continue execution.
     *
     * @param view    The WebView that initiated the callback.
     * @param url     The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result  A JsResult to confirm that the user hit enter.
     * @return boolean Whether the client will handle the alert dialog.
     */
    public boolean onJsAlert (
            WebView view,
            String url,
            String message,
            JsResult result
    ) {
        // False leaves the alert to WebView instead of claiming it here.
        return false;
    }

    /**
     * Tell the client to display a confirm dialog to the user. If the client
     * returns true, WebView will assume that the client will handle the
     * confirm dialog and call the appropriate JsResult method. If the
     * client returns false, a default value of false will be returned to
     * javascript. The default behavior is to return false.
     *
     * @param view    The WebView that initiated the callback.
     * @param url     The url of the page requesting the dialog.
     * @param message Message to be displayed in the window.
     * @param result  A JsResult used to send the user's response to
     *                javascript.
     * @return boolean Whether the client will handle the confirm dialog.
     */
    public boolean onJsConfirm (
            WebView view,
            String url,
            String message,
            JsResult result
    ) {
        // Returning true instead obliges the override to confirm or cancel result itself.
        return false;
    }

    /**
     * Tell the client to display a prompt dialog to the user. If the client
     * returns true, WebView will not handle the dialog, and the client will
     * be responsible for handling it.  If the client returns false, WebView
     * will always handle the dialog.
     * The default behavior is to return false. Note that the client must
     * call {@link JsPromptResult#confirm} or {@link JsPromptResult#cancel}
     * for each prompt dialog, even if it returns true.
     *
     * @param view         The WebView that initiated the callback.
     * @param url          The url of the page requesting the dialog.
     * @param message      Message to be displayed in the window.
     * @param defaultValue The default value displayed in the prompt dialog.
     * @param result       A JsPromptResult used to send the user's reponse to
     *                     javascript.
     * @return boolean Whether the client will handle the prompt dialog.
     */
    public boolean onJsPrompt (
            WebView view,
            String url,
            String message,
            String defaultValue,
            JsPromptResult result
    ) {
        // A true return from an override still requires confirm or cancel on result.
        return false;
    }

    /**
     * Report a JavaScript console message to the host application. The ChromeClient
     * should override this to process usages of console.XXX in JavaScript.
     * The default behavior is to return false.
     *
     * @param consoleMessage the message object.
     * @return true if the message is handled by the client.
     */
    public boolean onConsoleMessage (ConsoleMessage consoleMessage) {
        // Messages are left unhandled unless a subclass overrides this.
        return false;
    }

    /**
     * Tell the client that the page finished loading. This is called once for
     * each main frame loaded.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url of the frame's page that finished loading.
     */
    public void onPageFinished (
            WebView view,
            String url
    ) {
    }

    /**
     * Give the Activity a chance to set the title.
     *
     * @param view  The WebView that initiated the callback.
     * @param title The new title of the document.
     */
    public void onReceivedTitle (
            WebView view,
            String title
    ) {
    }

    /**
     * Give the host application a chance to handle the developer
     * provided SSL certificate error.
     *
     * @param view  The WebView that is initiating the callback.
     * @param handler A callback to send the allow/cancel response.
     * @param error   The SSL error that occured.
     */
    public void onReceivedSslError (
            WebView view,
            SslErrorHandler handler,
            SslError error
    ) {

    }

    /**
     * Give the host application a chance to handle the update of the
     * favicon for a particular web page.
     *
     * @param view The WebView that initiated the download.
     * @param icon The bitmap containing the favicon image.
     */
    public void onReceivedIcon (
            WebView view,
            Bitmap icon
    ) {

    }

    /**
     * Notify the host application of a resource request and allow the
     * application to return the data.  If the return value is null, the WebView
     * will continue to load the resource as usual.  Otherwise, the return
     * response and data will be used.  NOTE: This method is called by the
     * network thread so clients should exercise caution when accessing private
     * data.
     *
     * @param view The {@link WebView} that is requesting the
     *             resource.
     * @param url  The url of the requested resource.
     * @return A {@link WebResourceResponse} containing the
     * response information or null if the WebView should load the
     * resource itself.
     */
    public WebResourceResponse shouldInterceptRequest (
            WebView view,
            String url
    ) {
        // Overrides run off the UI thread, so they must not touch views.
        return null;
    }

    /**
     * Notify the embedder that the page load progress has changed.
     * @see android.webkit.WebView#getProgress WebView.getProgress()
     *
     * @param     view     The WebView that is initiating the callback.
     * @param     newProgress  Current page loading progress, represented by
     *                     an integer between 0 and 100.
     */
    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * Same signature as OLPageLifeCycleCallback.onPageError, but errors are dropped here unless
     * overridden.
     */
    public void onPageError(WebView view, int requestCode, String errorCode, String description) {
    }
}
