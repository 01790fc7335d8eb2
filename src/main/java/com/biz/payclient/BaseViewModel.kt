/*
 * Base ViewModel whose final onCleared calls the overridable onAutoDestroy hook unless isDestroy
 * is already set, and the base onAutoDestroy is what sets it.
 */
package com.biz.payclient

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    protected var TAG: String = javaClass.simpleName
    private var isDestroy = false
    
    final override fun onCleared() {
        super.onCleared()
        if (isDestroy) return
        onAutoDestroy()
    }

    /**
     * 在栈顶Activity/Fragment销毁时，如果ViewModel未提前手动销毁，就会执行该方法
     */
    open fun onAutoDestroy() {
        isDestroy = true
    }
}
