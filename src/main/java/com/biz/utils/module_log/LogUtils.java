/*
 * Static logging facade that forwards each message to a Logger created with a timestamped .log
 * name and to an optional output listener. Logger calls receive the tag prefixed with biz_ and are
 * skipped for a null tag, while the listener gets the unprefixed tag. When detail mode is on, d,
 * w, i and v prefix the message with the caller's method name and line; the e overloads that take
 * a message always do. setDebug switches detail mode and logger tracing together, and isDebug
 * reads the logger's tracing state, which TimeLog uses to decide whether to time anything.
 */
package com.biz.utils.module_log;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtils {
    private static boolean mLogDetail = false;
    /**
     * The logger name is built once, when the class loads, from the current time formatted by
     * getTimeStringFrom1970.
     */
    private static Logger mLogger = Logger.getLogger(getTimeStringFrom1970() + ".log");
    public static final String DEFAULT_TAG_PREFIX = "biz_";
    public static final String DEFAULT_TAG = "biz";
    /**
     * Single listener slot; setLogOutputListener replaces any previous one, and null turns
     * forwarding off.
     */
    private static LogUtils.ILogOutputListener mListenr = null;
    private List<LogUtils.ILogOutputListener> mListeners = new CopyOnWriteArrayList<>();
    private static LogUtils.ReportListener reportListener;

    public LogUtils() {
    }

    public static void setReportListener(LogUtils.ReportListener reportListener) {
        LogUtils.reportListener = reportListener;
    }

    public static void setLogOutputListener(LogUtils.ILogOutputListener listener) {
        mListenr = listener;
    }

    /**
     * Index 0 of the trace is the logging method that created the Throwable and index 1 is its
     * caller, giving output like [onCreate:42]text; a call through a wrapper such as i(msg)
     * therefore reports that wrapper's name and line.
     */
    private static String appendDetailLog(StackTraceElement[] sElements, String log) {
        StringBuilder sb = new StringBuilder();

        try {
            sb.append("[");
            sb.append(sElements[1].getMethodName());
            sb.append(":");
            sb.append(sElements[1].getLineNumber());
            sb.append("]");
            sb.append(log);
        } catch (Throwable e) {
            // A trace shorter than two frames throws above, and the exception text is appended in
            // place of the rest of the detail.
            sb.append(e.toString());
        }

        return sb.toString();
    }

    private static String appendDetailTag(StackTraceElement[] sElements, String tag) {
        return "biz_" + sElements[1].getClassName();
    }

    public static String getStackInfo() {
        return LogTrackUtil.getInstance().hideThreadInfo(false).methodCount(3).methodOffset(0).showBorder(false).getStackInfo(new Throwable());
    }

    public static String formatStackInfo(Throwable t) {
        return LogTrackUtil.getInstance().hideThreadInfo(false).methodCount(3).methodOffset(0).getStackInfo(t);
    }

    public static String getFullStackInfo() {
        // The trace includes this method's own frame, since the Throwable is created here.
        return Log.getStackTraceString(new Throwable());
    }

    /**
     * Turns detail prefixes and logger tracing on or off together; setLogDetail changes only the
     * prefixes, so it does not affect isDebug.
     */
    public static void setDebug(boolean debugable) {
        mLogDetail = debugable;
        if (debugable) {
            mLogger.traceOn();
        } else {
            mLogger.traceOff();
        }

    }

    public static void setLogDetail(boolean flag) {
        mLogDetail = flag;
    }

    public static void setLogFilePath(String filePath) {
        mLogger.setLogFilePath(filePath);
    }

    public static boolean isDebug() {
        return mLogger.isTracing();
    }

    public static void setLevel(int level) {
        mLogger.setLevel(level);
    }

    public static void d(String tag, String format, Object... args) {
        // A null args array sends format unchanged; calling with no extra arguments passes an
        // empty array, so the text still goes through String.format and its % sequences are still
        // interpreted.
        d(tag, args != null ? String.format(format, args) : format);
    }

    public static void d(String tag, String msg) {
        if (mLogDetail) {
            msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        }

        // A null tag skips the logger, but the listener below still receives the message.
        if (mLogger != null && tag != null) {
            mLogger.d("biz_" + tag, msg);
        }

        if (mListenr != null) {
            mListenr.d(tag, msg);
        }

    }

    public static void w(String tag, String format, Object... args) {
        w(tag, args != null ? String.format(format, args) : format);
    }

    public static void w(String tag, String msg) {
        if (mLogDetail) {
            msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        }

        if (mLogger != null && tag != null) {
            mLogger.w("biz_" + tag, msg);
        }

        if (mListenr != null) {
            mListenr.w(tag, msg);
        }

    }

    public static void e(String tag, Throwable tr) {
        if (mLogger != null && tag != null) {
            mLogger.e("biz_" + tag, tr);
        }

        if (mListenr != null) {
            // The listener receives two spaces as the message alongside the throwable, and no
            // caller detail is added on this path.
            mListenr.e(tag, "  ", tr);
        }

    }

    public static void e(String tag, String msg) {
        // Unlike d, w, i and v, the caller detail is prepended here regardless of mLogDetail.
        msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        if (mLogger != null && tag != null) {
            mLogger.e("biz_" + tag, msg);
        }

        if (mListenr != null) {
            mListenr.e(tag, msg);
        }

    }

    public static void e(String tag, String msg, Throwable tr) {
        msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        if (mLogger != null && tag != null) {
            mLogger.e("biz_" + tag, msg, tr);
        }

        if (mListenr != null) {
            mListenr.e(tag, msg, tr);
        }

    }

    /**
     * Only forwards to the registered ReportListener; nothing is logged when none is set.
     */
    public static void report(String className, String otherClassName) {
        if (reportListener != null) {
            reportListener.report(className, otherClassName);
        }

    }

    public static void i(String tag, String msg) {
        if (mLogDetail) {
            msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        }

        if (mLogger != null && tag != null) {
            mLogger.i("biz_" + tag, msg);
        }

        if (mListenr != null) {
            mListenr.i(tag, msg);
        }

    }

    public static void v(String tag, String msg) {
        if (mLogDetail) {
            msg = appendDetailLog((new Throwable()).getStackTrace(), msg);
        }

        if (mLogger != null && tag != null) {
            mLogger.v("biz_" + tag, msg);
        }

        if (mListenr != null) {
            mListenr.v(tag, msg);
        }

    }

    public static void i(String msg) {
        i("biz", msg);
    }

    public static void v(String msg) {
        v("biz", msg);
    }

    public static void w(String msg) {
        w("biz", msg);
    }

    /**
     * A null throwable is ignored; otherwise only its toString text, not its stack trace, is
     * logged as a warning.
     */
    public static void w(Throwable t) {
        if (t != null) {
            w("biz", t.toString());
        }

    }

    public static void w(String tag, Throwable tr) {
        if (tr != null) {
            w(tag, tr.toString());
        }

    }

    public static void d(String msg) {
        d("biz", msg);
    }

    public static void e(String msg) {
        e("biz", msg);
    }

    public static void e(Throwable throwable) {
        e("biz", throwable);
    }

    private static String getTimeStringFrom1970() {
        // kk is the hour of day in the 1–24 range, so midnight prints as 24; the result contains
        // only digits and underscores.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        return formater.format(date);
    }

    /**
     * Maps the android.util.Log priorities 2 (VERBOSE) to 6 (ERROR) to a bit mask that clears one
     * more low bit per step: 2 gives 31 (11111b), 3 gives 30, 4 gives 28, 5 gives 24, and 6 gives
     * 16 (10000b). 8 also gives 31, and any other value, including 7, gives 0.
     */
    public static int getLogFlag(int priority) {
        byte logFlag;
        switch (priority) {
            case 2:
                logFlag = 31;
                break;
            case 3:
                logFlag = 30;
                break;
            case 4:
                logFlag = 28;
                break;
            case 5:
                logFlag = 24;
                break;
            case 6:
                logFlag = 16;
                break;
            case 8:
                logFlag = 31;
                break;
            default:
                logFlag = 0;
        }

        return logFlag;
    }

    public static LogUtils.WriteCallback writeCallback;

    public static void write(String tag, String msg) {
    }

    /**
     * Receives the unprefixed tag and the message after any caller-detail prefix has been added.
     */
    public interface ILogOutputListener {
        void v(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }

    public interface ReportListener {
        void report(String className, String otherClassName);
    }

    public interface WriteCallback {
        void write(String tag, String msg);
    }
}
