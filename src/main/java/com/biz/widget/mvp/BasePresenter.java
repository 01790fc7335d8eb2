package com.biz.widget.mvp;

import com.biz.widget.utils.GenericTypeUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Holds the view and model and collects subscriptions so they can all be cleared when the owner is
 * destroyed.
 */
public abstract class BasePresenter<Model extends BaseModel, View extends BaseView> {

    protected String TAG = this.getClass().getSimpleName();

    protected Model mModel;

    protected View mView;

    //管理订阅
    private CompositeDisposable mCompositeDisposable;

    /**
     * Must run before any subscribe or unsubscribe call, because the subscription container is
     * created here.
     */
    public void initView(View view) {
        this.mView = view;
        this.mModel = (Model) GenericTypeUtils.getT(this, 0);
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * used by other class, such as Activity<br/>
     * unsubscribe when this activity destroyed
     *
     * @param observable       从这个Observable中获取数据
     * @param disposableFlowable 订阅的观察者
     * @param <T>              泛型
     * @return 返回一个订阅者
     */
    protected <T> DisposableSubscriber subscribe(Flowable<T> observable, DisposableSubscriber<T> disposableFlowable) {
        // Buffering keeps every item when the main thread falls behind. Work runs on the io
        // scheduler and results arrive on the main thread.
        DisposableSubscriber<T> disposableSubscriber = observable
                // 背压模式
                .onBackpressureBuffer()
                // 在子线程执行请求
                .subscribeOn(Schedulers.io())
                // 在主线程(UI)接收响应
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(disposableFlowable);
        // 不再使用的订阅者,需要经过这个自行在内部调用dispose方法销毁当前订阅者,同时需要从订阅关系统一管理中移除
        mCompositeDisposable.add(disposableSubscriber);
        return disposableSubscriber;
    }

    /**
     * @param single       单个返回的结果
     * @param subscriber 订阅者
     * @param <T>        泛型
     * @return 返回一个订阅者
     */
    protected <T> DisposableSubscriber subscribe(Single<T> single, DisposableSubscriber<T> subscriber) {
        //Single转换成Flowable
        DisposableSubscriber<T> disposableSubscriber = single.toFlowable().subscribeWith(subscriber);
        // 不再使用的订阅者,需要经过这个自行在内部调用dispose方法销毁当前订阅者,同时需要从订阅关系统一管理中移除
        mCompositeDisposable.add(disposableSubscriber);

        // Unlike the Flowable overload, no schedulers are applied, so the Single runs and delivers
        // on whatever thread it already uses.
        return disposableSubscriber;
    }

    /**
     * used by other class, such as Activity<br/>
     * unsubscribe when this activity destroyed
     *
     * @param mDisposable
     */
    protected void unsubscribe(Disposable mDisposable) {
        // CompositeDisposable.remove also disposes the subscription.
        mCompositeDisposable.remove(mDisposable);
    }

    /**
     * unsubscribe when in destroy
     * 在需要断开所有订阅是在{@link #onDestroy()} 中调用{@link BasePresenter#unsubscribeAll()}<br/>
     */
    public void unsubscribeAll() {
        if (mCompositeDisposable.size() > 0) {
            // clear disposes every subscription but keeps the container usable, so this presenter
            // can subscribe again.
            mCompositeDisposable.clear();
        }
    }

    public void onDestroy() {
        unsubscribeAll();

        // Once the view is null, isViewValid returns false.
        this.mModel = null;
        this.mView = null;
    }

    protected boolean isViewValid() {
        // Check this before touching the view in callbacks that may arrive after destroy.
        return (this.mView != null && this.mView.isValid());
    }
}
