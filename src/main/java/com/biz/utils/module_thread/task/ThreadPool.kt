/*
 * Runs background work on one shared pool and delivers results on the Android main thread. Rx
 * Flowables and Singles are subscribed on a Scheduler wrapped around the inherited threadPool and
 * observed on the main thread. AbsJob tasks reach the singleton through submit. A main-looper
 * WeakHandler in the companion posts, delays and cancels Runnables by tag.
 */
package com.biz.utils.module_thread.task

import android.os.Looper
import com.biz.utils.module_log.LogUtils
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber

/**
 * 类描述：线程池管理
 */
@Suppress("DEPRECATION")
class ThreadPool(
    corePoolSize: Int,
    maximumPoolSize: Int,
    keepAliveTime: Long,
    threadPriority: Int
) :
    BaseThreadPool(corePoolSize, maximumPoolSize, keepAliveTime, threadPriority) {

    /**
     * Built once per pool, whereas the subscribe methods wrap threadPool in a new Scheduler on
     * every call.
     */
    private val ioSchedulers: Scheduler =
        Schedulers.from(threadPool)

    /**
     * 将任务添加到异步消息处理队列中.
     *
     * @param observable
     */
    fun subscribe(observable: Flowable<*>) {
        // Items are ignored and only errors are logged, and no Disposable is returned, so the work
        // cannot be cancelled; onBackpressureBuffer holds items the main thread has not yet taken.
        observable
            .onBackpressureBuffer()
            .subscribeOn(Schedulers.from(threadPool))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<Any> {
                    @Throws(Exception::class)
                    override fun accept(o: Any) {
                    }
                },
                object : Consumer<Throwable> {
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        LogUtils.e(throwable)
                    }
                })
    }

    /**
     * 将任务添加到异步消息处理队列中.
     *
     * @param observable
     * @param disposableObserver
     */
    fun <T> subscribe(
        observable: Flowable<T>, disposableObserver: DisposableSubscriber<T>?
    ) {
        // Same thread hops as above, but items go to the caller's subscriber, which the caller can
        // dispose.
        observable.onBackpressureBuffer()?.subscribeOn(Schedulers.from(threadPool))
            ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(disposableObserver)

    }

    fun <T> subscribe(
        single: Single<T>,
        disposableObserver: SingleObserver<T>
    ) {
        // A Single emits once, so no backpressure buffer comes before the thread switch.
        single.subscribeOn(Schedulers.from(threadPool))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(disposableObserver)
    }

    @JvmName("getIoScheduler")
    fun getIoScheduler(): Scheduler {
        return ioSchedulers
    }

    /**
     * Acts on the singleton instance, not on the receiver, and stop below does the same.
     */
    fun stopJob() {
        instance.purge()
    }

    fun stop() {
        instance.shutdown()
    }

    override fun getTagName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "ThreadPool"

        /**
         * 当线程池中的线程数大于核心线程数，并且检测到一条线程已经闲置了 60 秒，则该线程停止。
         */
        private const val SURPLUS_THREAD_LIFE = 60L

        /**
         * Lazy, so the pool counts declared further down are read only on first access, after the
         * companion has initialized them.
         */
        @JvmStatic
        val instance: ThreadPool by lazy {
            ThreadPool(
                INIT_THREAD_COUNT,
                MAX_THREAD_COUNT,
                SURPLUS_THREAD_LIFE,
                8
            )
        }

        /**
         * One main-looper handler serves every static post and cancel method, so all callers share
         * its queue.
         */
        private val handler: WeakHandler =
            WeakHandler(Looper.getMainLooper())

        /**
         * 在主线程执行任务.
         *
         * @param runnable 运行任务
         */
        @JvmStatic
        fun runOnUiThread(runnable: Runnable) {
            // On the main thread the Runnable runs before this returns; on any other thread it is
            // only queued.
            if (isMainThread) {
                runnable.run()
            } else {
                handler.post(runnable)
            }
        }

        /**
         * 在主线程删除队列中指定任务.
         *
         * @param runnable 运行任务
         */
        @JvmStatic
        fun removeRun(runnable: Runnable?) {
            handler.removeCallbacks(runnable)
        }

        /**
         * 延时执行任务.
         *
         * @param runnable 运行任务
         * @param delayMillis 延时
         */
        @JvmStatic
        fun postDelayed(tag: Any?, runnable: Runnable, delayMillis: Long) {
            handler.postDelayed(tag, runnable, delayMillis)
        }

        /**
         * 根据tag清空指定队列.
         *
         * @param tag
         */
        @JvmStatic
        fun cancelSpecificRunnable(
            tag: Any?, runnable: Runnable?
        ) {
            if (tag == null) {
                throw IllegalArgumentException("tag is null")
            }
            if (runnable == null) {
                throw IllegalArgumentException("runnable is null")
            }
            var realTag = tag
            // Number and CharSequence tags become the interned String of their text, so 42 and
            // "42" both map to one pooled "42" instance; other tags are passed as the same object.
            if (tag is Number || tag is CharSequence) {
                realTag = tag.toString().intern()
            }
            handler.removeCallbacks(runnable, realTag)
        }

        /**
         * 根据tag清空队列.
         *
         * @param tag
         */
        @JvmStatic
        fun cancelAllRunnables(tag: Any?) {
            handler.removeCallbacksAndMessages(tag)
        }

        @JvmStatic
        fun submit(
            job: AbsJob,
            jobname: String?
        ) {
            // Name and tag are set before put, so the job already carries them once it is queued.
            job.name = jobname
            job.setTAG(instance.getTagName())
            instance.put(job)
        }

        /**
         * With 8 processors the core and maximum counts are both 9, because the maximum always
         * equals the core count.
         */
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()

        /**
         * 创建线程池的核心线程池数量
         */
        internal val INIT_THREAD_COUNT = CPU_COUNT + 1

        /**
         * 创建线程池的最大线程池数量
         */
        internal val MAX_THREAD_COUNT = INIT_THREAD_COUNT

        /**
         * Loopers are compared by identity; a thread with no Looper gets null and reports false.
         */
        @JvmStatic
        val isMainThread: Boolean
            get() = Looper.getMainLooper() === Looper.myLooper()
    }


}
