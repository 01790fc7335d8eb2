/*
 * Base ViewModel that sets TAG to the subclass's simple name and turns onCleared into a one-time
 * onAutoDestroy hook; overrides must call super so that isDestroy is set.
 */
package com.biz.yuanyue.viewmodel

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    protected var TAG = ""

    private var isDestroy = false

    init {
        TAG = this.javaClass.simpleName
    }

    final override fun onCleared() {
        super.onCleared()
        if (isDestroy) {
            return
        }
        onAutoDestroy()
    }

    @CallSuper
    open fun onAutoDestroy() {
        isDestroy = true
    }
}
