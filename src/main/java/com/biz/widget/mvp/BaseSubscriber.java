package com.biz.widget.mvp;

import com.biz.netlib.RetrofitFactory;
import com.biz.netlib.util.NetError;
import com.biz.utils.module_log.LogUtils;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Http请求订阅事件，RxJava Subscriber封装，处理onNext、onError、onComplete的显示内容<br/>
 * 1、避免每个订阅事件都要实现着三个方法的显式定义
 * 2、在各个Subscriber中统一处理加载动画、异常提示,简化代码形式<br/>
 * 也可以在不采用MVP框架时，只需要实现onSuccess方法
 */
public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {
    private static final String ERROR = "BaseSubscriber_error";
    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 12;

    /**
     * Http错误
     */
    public static final int HTTP_ERROR = 13;

    /**
     * 服务器正常返回，但是错误请求
     */
    public static final int API_ERROR = 14;

    /**
     * 解析错误等其他异常
     */
    public static final int JSON_ERROR = 15;

    public static final int HTTP_TIMEOUT = 16;

    private static final String TAG = "BaseSubscriber";


    /**
     * Stays false with the one-argument constructor, so no loading dialog is shown.
     */
    private boolean mIsShowLoading;
    /**
     * mView通过构造函数进行传递,不需要使用时可以为null
     * 示例如下：
     * 当Presenter能有明确的mView引用时使用(适用以实现了{@link BaseView}接口的类)
     * <pre class="prettyprint">new BaseSubscriber(mView)</pre>
     */
    private BaseView mView;

    /**
     * @param pView         BaseView实例
     * @param pIsShowLoading 是否显示加载动画
     */
    public BaseSubscriber(BaseView pView, boolean pIsShowLoading) {
        this.mView = pView;
        this.mIsShowLoading = pIsShowLoading;
    }

    /**
     * @param pView BaseView实例
     */
    public BaseSubscriber(BaseView pView) {
        this.mView = pView;
    }

    @Override
    public void onStart() {
        // Loading appears only if it was requested and the view is still valid.
        super.onStart();
        //请求开始前显示Loading
        if (mIsShowLoading && mView != null && mView.isValid()) {
            mView.showLoading();
        }
    }

    /**
     * 请求结束后销毁Loading
     */
    @Override
    public void onComplete() {
        // Dismissing mirrors the show condition in onStart.
        if (mIsShowLoading && mView != null && mView.isValid()) {
            mView.dismissLoading();
        }

        if (mView != null) {
            mView.onComplete();
        }

        // The view reference is dropped after completion so this subscriber no longer holds it.
        mView = null;
    }

    @Override
    public void onError(Throwable e) {
        // On error the view gets onComplete followed by showError. Unlike onComplete, the view
        // reference is kept. Then the subscriber hears the error's type, code and message.
        if (mView != null) {
            if (mIsShowLoading && mView.isValid()) {
                mView.dismissLoading();
            }
            mView.onComplete();
            mView.showError();
        }
        NetError error = RetrofitFactory.handleError(e, false);
        if (error != null) {
            onFail(error.getType(), error.getCode(), error.getMsg());
            onFailToast(error.getType(), error.getCode(), error.getMsg());
        }
    }

    @Override
    public void onNext(T value) {
        // Only ClassCastException from onSuccess is caught and logged. Any other exception leaves
        // onNext.
        try {
            onSuccess(value);
        } catch (ClassCastException cce) {
            LogUtils.e(TAG, cce);
        }
    }

    /**
     * 处理返回错误结果,在Subscriber中根据错误码显式处理
     *
     * @param pErrorType 错误类型,目前的错误类型种类:
     *                   {@link #UNKNOWN_ERROR} 为未知错误
     *                   {@link #HTTP_ERROR} 为Http错误
     *                   {@link #API_ERROR}  为业务服务错误
     * @param pCode      错误码
     * @param pMessage   message
     */
    protected void onFail(int pErrorType, int pCode, String pMessage) {
        // By default only the message is forwarded. Type and code are dropped.
        onFail(pMessage);
    }

    protected abstract void onSuccess(T pData);

    protected void onFail(String pMessage) {
    }

    /**
     * Subscriber中自行处理错误显示Toast<br>
     * 处理返回错误结果,在Subscriber中根据错误码显式处理
     *
     * @param pErrorType 错误类型,目前的错误类型种类:
     *                   {@link #UNKNOWN_ERROR} 为未知错误
     *                   {@link #HTTP_ERROR} 为Http错误
     *                   {@link #API_ERROR}  为业务服务错误
     * @param pCode      错误码
     * @param pMessage   message
     */
    protected void onFailToast(int pErrorType, int pCode, String pMessage) {
    }

    /**
     * @param pCode    错误码
     * @param pMessage 错误内容
     */
    protected String getErrorToast(int pCode, String pMessage) {
        // Returns an empty string unless a subclass overrides it.
        return "";
    }


}
