/*
 * Measures elapsed wall-clock time for a labelled task and logs begin, split and end lines as
 * warnings through LogUtils, but only while LogUtils.isDebug is true.
 */
package com.biz.yuanyue.log;

/**
 * 只适用于Debug模式，非Debug模式不打印耗时
 */
public class TimeLog {

    private long mSTime;

    private long mSplitTime;

    private String mLabel;

    private static final String TAG = TimeLog.class.getSimpleName();

    private String mTag;

    private String mTagPrefix = "TimeLog_";

    public TimeLog(String label) {
        this(TAG, label);
    }

    /**
     * With debug off, tag and label stay at the class name and no start time is recorded.
     */
    public TimeLog(String tag, String label) {
        mTag = TAG;
        mLabel = TAG;
        if (LogUtils.isDebug()) {
            mTag = tag;
            init(label);
        }
    }

    private void init(String label) {
        if (!LogUtils.isDebug()) {
            return;
        }
        mSTime = System.currentTimeMillis();
        mSplitTime = mSTime;
        mLabel = label;
        LogUtils.w(mTagPrefix + mTag, mLabel + ": begin");
    }

    /**
     * Reports time since the previous split or the start; e.g. start at 1000 ms, split at 1250 ms
     * logs 250 ms, and the next split counts from 1250.
     */
    public void addSplit(String msg) {
        if (!LogUtils.isDebug()) {
            return;
        }
        long time = System.currentTimeMillis();
        LogUtils.w(mTagPrefix + mTag, mLabel + ":\t" + (time - mSplitTime) + " ms, " + msg);
        mSplitTime = time;
    }

    public void end() {
        if (!LogUtils.isDebug()) {
            return;
        }
        LogUtils.w(mTagPrefix + mTag, mLabel + ": end, " + (System.currentTimeMillis() - mSTime) + " ms");
    }

    public void reset(String label) {
        if (!LogUtils.isDebug()) {
            return;
        }
        init(label);
    }
}
