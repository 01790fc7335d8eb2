/*
 * Turns a Throwable's stack trace into a printable block. Configure a fresh instance through the
 * chained setters, then call getStackInfo. It skips the leading frames from this class's package,
 * then skips methodOffset more, then prints up to methodCount frames, each with the border prefix
 * when the border is on.
 */
package com.biz.utils.module_log;

/**
 * 格式化调用栈：可选线程名，从 methodOffset 起取 methodCount 层调用（跳过日志类自身），可选加边框。
 */
public class LogTrackUtil {

    private boolean mHideThreadInfo = false;
    private int mMethodCount = 2;
    private int mMethodOffset = 0;
    private boolean mShowBorder = true;

    /**
     * Each call gives a fresh formatter, so the settings of one caller don't leak into another's.
     */
    public static LogTrackUtil getInstance() {
        return new LogTrackUtil();
    }

    public LogTrackUtil hideThreadInfo(boolean hide) {
        mHideThreadInfo = hide;
        return this;
    }

    public LogTrackUtil methodCount(int count) {
        mMethodCount = count;
        return this;
    }

    public LogTrackUtil methodOffset(int offset) {
        mMethodOffset = offset;
        return this;
    }

    public LogTrackUtil showBorder(boolean show) {
        mShowBorder = show;
        return this;
    }

    public String getStackInfo(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        int start = 0;
        // 跳过日志工具类自身的栈帧
        while (start < trace.length && trace[start].getClassName().startsWith(LogTrackUtil.class.getPackage().getName())) {
            start++;
        }
        // The offset counts from the first frame outside the package: when 2 frames were skipped,
        // offset 1 and count 2 print frames 3 and 4.
        start += mMethodOffset;
        String prefix = mShowBorder ? "│ " : "";
        StringBuilder sb = new StringBuilder();
        if (mShowBorder) {
            sb.append("┌────────────────────────\n");
        }
        if (!mHideThreadInfo) {
            sb.append(prefix).append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // Both bounds are checked, so an offset past the end, or a count of zero or less, prints
        // no frames but still prints the thread line and the borders.
        for (int i = start; i < trace.length && i < start + mMethodCount; i++) {
            StackTraceElement e = trace[i];
            sb.append(prefix).append(e.getClassName()).append('.').append(e.getMethodName())
                    .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
        }
        if (mShowBorder) {
            sb.append("└────────────────────────\n");
        }
        return sb.toString();
    }
}
