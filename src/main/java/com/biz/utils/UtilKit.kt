/*
 * Holds the app-wide Context for helpers; reading it before assignment throws.
 */
package com.biz.utils

import android.content.Context

class UtilKit {
    companion object {
        @JvmStatic
        lateinit var context: Context
    }

}
