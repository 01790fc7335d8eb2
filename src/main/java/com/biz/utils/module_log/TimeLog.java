/*
 * Measures elapsed wall-clock time in milliseconds and writes begin, split and end lines as
 * warnings through LogUtils, doing nothing while LogUtils.isDebug is false.
 */
package com.biz.utils.module_log;

public class TimeLog {
    private String mTagPrefix = "TimeLog_";
    private long mSTime;
    private String mLabel;
    private long mSplitTime;
    private static final String TAG = TimeLog.class.getSimpleName();
    private String mTag;

    public TimeLog(String label) {
        this.mTag = TAG;
        this.mLabel = this.mTag;
        this.init(label);
    }

    /**
     * The custom tag is kept only if debug mode is on at construction; otherwise the default tag
     * and label stay.
     */
    public TimeLog(String tag, String label) {
        this.mTag = TAG;
        this.mLabel = this.mTag;
        if (LogUtils.isDebug()) {
            this.mTag = tag;
            this.init(label);
        }

    }

    private void init(String label) {
        if (LogUtils.isDebug()) {
            long curTime = System.currentTimeMillis();
            this.mSplitTime = this.mSTime = curTime;
            this.mLabel = label;
            LogUtils.w(this.mTagPrefix + this.mTag, this.mLabel + ": begin");
        }
    }

    /**
     * Reports the time since the previous split or init, then restarts the split clock: with init
     * at 1000 ms, splits at 1250 and 1400 log 250 ms and 150 ms, and end at 1500 logs 500 ms from
     * mSTime.
     */
    public void addSplit(String splitLabel) {
        if (LogUtils.isDebug()) {
            long curTime = System.currentTimeMillis();
            LogUtils.w(this.mTagPrefix + this.mTag, this.mLabel + ":\t" + (curTime - this.mSplitTime) + " ms, " + splitLabel);
            this.mSplitTime = curTime;
        }
    }

    public void end() {
        if (LogUtils.isDebug()) {
            LogUtils.w(this.mTagPrefix + this.mTag, this.mLabel + ": end, " + (System.currentTimeMillis() - this.mSTime) + " ms");
        }
    }

    public void reset(String label) {
        if (LogUtils.isDebug()) {
            this.init(label);
        }
    }
}
