/*
 * Base fragment with a lazily created ViewModel of type T that calls refreshData once per created
 * view, the first time the fragment is resumed or made visible. onAttach runs initData and builds
 * the loading dialog, onViewCreated runs initEvent and arms isInit, and showData consumes that
 * flag.
 */
package com.biz.widget.mvvm

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.biz.widget.LoadingDialog
import com.biz.widget.fragment.BaseFragment
import com.biz.widget.utils.GenericTypeUtils

abstract class BaseVMFragment<T : ViewModel?> : BaseFragment() {
    protected val viewModel: T by lazy {
        initViewModel()
    }


    private fun initViewModel(): T {
        return ViewModelProvider(this).get(GenericTypeUtils.getTypeCls(this, 0))
    }

    // 是否完成初始化
    protected var isInit = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initData()
        initDialog()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            showData()
        }
    }

    override fun initView() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initEvent()
        isInit = true
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            showData()
        }
    }

    override fun initDialog() {
        mShowLoading = LoadingDialog(mContext)
    }

    private fun showData() {
        // Example: onViewCreated sets isInit, and a visible onResume then refreshes and clears it.
        // Later visibility changes do nothing until the view is created again.
        if (isInit) {
            isInit = false
            refreshData()
        }
    }

    protected abstract fun refreshData()
}
