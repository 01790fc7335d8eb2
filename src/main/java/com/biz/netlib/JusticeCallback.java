/*
 * Single check deciding whether a given Bitmap counts as spam.
 */
package com.biz.netlib;

import android.graphics.Bitmap;

public interface JusticeCallback {
    boolean  isSpamImage(Bitmap bitmap);
}
