/*
 * Base activity that plays slide animations when it starts another activity and when it finishes,
 * and supplies a lazily created ViewModel of type T. onCreate calls super and then initData,
 * initView and initEvent in that order; each is empty here for subclasses to fill. The loading
 * dialog is a LoadingDialog built on this activity.
 */
package com.biz.widget.mvvm

import android.content.Intent
import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.biz.widget.LoadingDialog
import com.biz.widget.R
import com.biz.widget.basepage.BaseActivity
import com.biz.widget.utils.GenericTypeUtils

abstract class BaseVMActivity<T : ViewModel?> : BaseActivity() {
    open val isShowEnterAnim: Boolean = true;

    open val isShowExitAnim: Boolean = true;

    @Override
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // overridePendingTransition only affects the transition just requested, so it must
        // directly follow the start call. Subclasses turn it off through isShowEnterAnim.
        if (isShowEnterAnim) {
            overridePendingTransition(enterTransitionAnim(), exitTransitionAnim())
        }
    }

    @Override
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        if (isShowEnterAnim) {
            overridePendingTransition(enterTransitionAnim(), exitTransitionAnim())
        }
    }

    @Override
    override fun finish() {
        super.finish()
        // Finishing reuses the same enter and exit pair as starting, gated by isShowExitAnim.
        if (isShowExitAnim) {
            overridePendingTransition(enterTransitionAnim(), exitTransitionAnim())
        }
    }

    @AnimRes
    open fun enterTransitionAnim(): Int {
        return R.anim.anim_right_to_left
    }

    @AnimRes
    open fun exitTransitionAnim(): Int {
        return R.anim.anim_left_to_right
    }

    protected val viewModel: T by lazy {
        initViewModel()
    }


    protected open fun initViewModel(): T {
        // ViewModelProvider keeps the instance across configuration changes. The class comes from
        // GenericTypeUtils.getTypeCls(this, 0).
        return ViewModelProvider(this).get(GenericTypeUtils.getTypeCls(this, 0))
    }

    @LayoutRes
    open override fun getLayoutId(): Int {
        return 0
    }

    /**
     * 初始化数据
     */
    override fun initData() {}

    /**
     * 初始化页面
     */
    override fun initView() {}

    /**
     * 设置监听
     */
    override fun initEvent() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initView()
        initEvent()

    }

    override fun initDialog() {
        mShowLoading = LoadingDialog(this)
    }
}
