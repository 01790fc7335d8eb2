/*
 * LiveData whose observer gets every update regardless of whether the owner is started, yet is
 * removed when the owner is destroyed. observeForever drops any earlier owner and observer,
 * listens to the new owner's lifecycle and registers the observer forever. onDestroy undoes both
 * and clears the fields.
 */
package com.biz.widget.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.biz.utils.module_log.LogUtils

class ForeverLiveData<T> : MutableLiveData<T>(), LifecycleObserver {
    private val tag: String = "ForeverLiveData"

    private var owner: LifecycleOwner? = null
    private var observer: Observer<in T>? = null
    fun observeForever(owner: LifecycleOwner, observer: Observer<in T>) {
        // Only the latest pair registered through this method stays attached.
        this.owner?.lifecycle?.removeObserver(this)
        this.observer?.let { removeObserver(it) }
        this.owner = owner
        this.observer = observer
        this.owner!!.lifecycle.addObserver(this)
        super.observeForever(observer)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        LogUtils.i(tag, "onDestroy")
        owner?.lifecycle?.removeObserver(this)
        if (observer == null) {
            return
        }
        this.removeObserver(observer!!)
        owner = null
        observer = null
    }
}
