package com.biz.olweb.core;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;


/**
 * 文件选择接口
 */
public interface IWebChooseFile {
    /**
     * Bit flags (1 and 16), so both types can be combined in one int with |.
     */
    public static final int TYPE_IMAGE = 1<<0;
    public static final int TYPE_VIDEO = 1<<4;

    boolean isProcessing();

    void startSelect();

    /**
     * Two callback shapes: a single Uri or a Uri array. A chooser answers through whichever one it
     * was given.
     */
    void setCallback(ValueCallback<Uri> msg, ValueCallback<Uri[]> msgs);

    boolean onActivityResult(int requestCode, int resultCode, Intent intent);

    void setParams(Params params);

    /**
     * @param requestCode The request code passed to
     *                    {@link Activity#requestPermissions(String[], int)}
     * @param permissions The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions which is either
     *                     {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}.
     *                     Never null.
     */
    void onRequestPermissionsResult(int requestCode,
                                    String[] permissions,
                                    int[] grantResults);

    void onDestory();

    /**
     * Holds either the WebView chooser params or a single accept type, depending on which
     * constructor was used.
     */
    static class Params{
        private String capture;

        private WebChromeClient.FileChooserParams params;

        private String acceptType;

        public Params(WebChromeClient.FileChooserParams params){
            this.params = params;
        }

        public Params(String acceptType) {
            this.acceptType = acceptType;
        }

        /**
         * The chooser params win over the plain accept type. Returns null when neither was given.
         */
        public String[] getAcceptType(){
            if(params != null){
                return params.getAcceptTypes();
            }
            if (acceptType != null) {
                return new String[]{acceptType};
            }
            return null;
        }
    }
}
