package com.biz.utils.toast;

import android.widget.Toast;

/**
 * Implemented by callers that need to know when a toast could not be shown.
 */
public interface BadTokenListener {
	
	/**
     * Will be called if the toast cannot be displayed
     *
     * @param toast Toast instance to be shown
     */
    void onBadTokenCaught(Toast toast);

}
