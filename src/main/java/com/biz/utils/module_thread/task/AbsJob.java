/*
 * Base for units of background work that run on a shared thread pool and report back on the main
 * thread. start() hands the job to the pool, which submits the wrapped Runnable. That Runnable
 * calls the subclass run(), then posts a finished or canceled message to a main-looper handler,
 * which calls onPostRun() or onCanceled(). The pool sets mThreadPool on submit and clears it on
 * removal, so cancel() and finalize() only reach a pool that is still tracking the job.
 */
package com.biz.utils.module_thread.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.biz.utils.module_log.LogUtils;

public abstract class AbsJob {
	private String TAG = "AbsJob";
        
    private BaseThreadPool mThreadPool;
    private String mName;
    
    private boolean mFinished;
    /**
     * Volatile because cancel() can run on one thread while run() polls isCanceled() on a pool
     * thread.
     */
    private volatile boolean mCanceled;
    private long mProcessTime; //milliseconds
    private static volatile int count = 0;
    
    private static final int MSG_FINISHED = 1;
    private static final int MSG_CANCELED = 2;
    private static final int MSG_FAILDED  = 4;

    public AbsJob(String name) {
        mThreadPool = ThreadPool.getInstance();
        // A job that has never started reads as finished; only the pool runnable sets this false.
        mFinished = true;
        mProcessTime = 0;
        mName = name;

        this.TAG = name;
    }
    
    public AbsJob() {
        // Numbered default name: the first no-argument job is Job_0 and the next is Job_1.
        this(String.format("Job_%1$d", count++));
    }
    
    public long getProcessTime() {
        return mProcessTime;
    }
    
    public void setProcessTime(long value) {
        mProcessTime = value;
    }
    
    /**
     * Removing from the pool cancels the job's Future with interruption. The flag is set
     * first, so a running run() already sees isCanceled() as true when it is interrupted.
     */
    public void cancel() {
        mCanceled = true;
        if (mThreadPool != null) {
            mThreadPool.remove(this);
        }
    }
    
    public boolean isCanceled() {
        return mCanceled;
    }
    
    public void start() {
        if (mThreadPool == null) {
            return;
        }
        mThreadPool.put(this);
    }
    
    protected Runnable getRunnable() {
        return mRunnable;
    }
    
    protected abstract void run();

    protected void onFailed(){
        LogUtils.e(TAG,"job:"+getName()+" failed");
    }

    protected void onCanceled() {
        
    }
    
    protected void onFinish() {
        
    }
    
    protected void onPostRun() {
    
    }

    public boolean isFinish() {
        return mFinished;
    }
    
    public String getName() {
        return mName;
    }
    
    public void setName(String name) {
        mName = name;
    }

    public void setTAG(String tag) {
        TAG = tag;
    }
    
    protected void setThreadPool(BaseThreadPool threadPool) {
        mThreadPool = threadPool;
    }
    
    @Override
    protected void finalize() throws Throwable {
        if (mThreadPool != null) {
            mThreadPool.remove(this);
        }
        super.finalize();
    }
    
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(), new Handler.Callback() {
        
        @Override
        public boolean handleMessage(Message msg) {
        	try {
	            AbsJob job = (AbsJob) msg.obj;
				switch(msg.what) {
	                case MSG_FINISHED:
	                    job.onPostRun();
	                    break;
					case MSG_CANCELED:
						job.mCanceled = true;
						job.onCanceled();
				}
			
	        } catch (Exception e) {
	        	LogUtils.w(TAG, "job error", e);
            }
			
			if(msg.what == MSG_FAILDED){
				throw new RuntimeException((Exception)msg.obj);
			}

            return false;
        }
    });
    
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Names the pool thread after the job while the job runs.
            Thread.currentThread().setName(mName);            
            mFinished = false;
            // Exceptions from run() are logged and swallowed, so a failing job still takes the
            // finished branch unless it was canceled.
            try {
                AbsJob.this.run();
            } catch (Exception e) {
            	LogUtils.w(TAG, "Job:" + mName + " failed throw e", e);
			}
			// A canceled job skips the finished flag and self-removal, since cancel() already
			// removed it from the pool.
			if (isCanceled()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_CANCELED, AbsJob.this));
			}else {
				mFinished = true;
				mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED, AbsJob.this));
				// Removal also clears mThreadPool, so later cancel() or finalize() calls leave the
				// pool alone.
				if (mThreadPool != null) {
					// 处理完毕从线程池中释放
					mThreadPool.remove(AbsJob.this);
				}
			}

        }
    };
}
