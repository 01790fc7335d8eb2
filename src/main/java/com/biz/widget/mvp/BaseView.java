/*
 * Callbacks that presenters and subscribers use to drive a screen's loading, completion and error
 * display.
 */
package com.biz.widget.mvp;

/**
 * MVP 设计模式中的View层基类<br/>
 */
public interface BaseView {

    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 销毁加载动画
     */
    void dismissLoading();

    /**
     * 回调Presenter中完成请求时相关展示
     */
    void onComplete();

    /**
     * 异常显示
     */
    void showError();

    /**
     * False makes subscribers skip showLoading and dismissLoading.
     */
    boolean isValid();
}
