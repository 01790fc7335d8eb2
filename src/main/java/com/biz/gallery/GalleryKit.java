/*
 * A static holder for the Context that GalleryRouter uses to start activities. setContext must run
 * before prePhoto or gotoAlbum, because until then getContext returns null and those calls fail.
 */
package com.biz.gallery;

import android.content.Context;

public class GalleryKit {
    private static Context mContext;
    public static void setContext(Context application) {
        mContext = application;
    }

    public static Context getContext() {
        return mContext;
    }
}
