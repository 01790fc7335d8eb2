package com.biz.widget.mvvm

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {
    protected var TAG: String = this.javaClass.simpleName

    private var isDestroy = false

    /**
     * called only by Android framework
     */
    final override fun onCleared() {
        super.onCleared()
        if (isDestroy) {
            return;
        }
        onAutoDestroy()
    }

    /**
     * call this when you want to release resource of viewModel
     */
    open fun onAutoDestroy() {
        isDestroy = true
    }
}
