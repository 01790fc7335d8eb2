/*
 * Static logging front end: each level method may prefix the message with the caller's method name
 * and line, then sends it to a shared Logger under the tag with "voga_" prepended, and also to one
 * optional ILogOutputListener that receives the raw tag. The Logger is created once at class load
 * with a file name built from the current time, and setDebug, setLogFilePath and setLevel pass
 * settings through to it. Overloads without a tag use DEFAULT_TAG, and format overloads build the
 * message with String.format before delegating. report forwards to a separately registered
 * ReportListener, and the stack helpers render call stacks through LogTrackUtil or
 * android.util.Log.
 */
package com.biz.yuanyue.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogUtils {
    /**
     * When true, d, w, i and v prefix messages with the caller's method and line; the e overloads
     * taking a message do so regardless of this flag.
     */
    private static boolean mLogDetail = false;
    private static ReportListener reportListener = null;

    /**
     * reportListener
     *
     * @param reportListener reportListener
     */
    public static void setReportListener(
            @SuppressWarnings("TypeMayBeWeakened") ReportListener reportListener) {
        LogUtils.reportListener = reportListener;
    }
    public final static String DEFAULT_TAG = "voga";
    public final static String DEFAULT_TAG_PREFIX = "voga_";
    /**
     * Created during class initialisation, so the file name reflects when LogUtils was first used,
     * in the form year_month_day_hour_minute_second.log.
     */
    private static Logger mLogger = Logger
            .getLogger(getTimeStringFrom1970() + ".log");

    /**
     * Only one output listener is kept: setting a new one replaces the old, and null stops
     * forwarding.
     */
    private static ILogOutputListener mListenr = null;
    /**
     * ILogOutputListener
     */
    public static void setLogOutputListener(ILogOutputListener v) {
        mListenr = v;
    }

    private List<ILogOutputListener> mListeners = new CopyOnWriteArrayList<ILogOutputListener>();


    /**
     * Reads frame 1 of a trace captured inside the calling log method, which is the frame that
     * called that log method; reached through an overload such as d(msg), that frame is the
     * overload itself. Produces "[name:line]msg"; if the trace is too short, the result is "["
     * followed by the exception text, without the message.
     */
    private static String appendDetailLog(StackTraceElement[] stackTrace, String msg) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("[")
                    .append(stackTrace[1].getMethodName())
                    .append(":")
                    .append(stackTrace[1].getLineNumber())
                    .append("]")
                    .append(msg);
        } catch (Throwable e) {
            sb.append(e.toString());
        }
        return sb.toString();
    }

    private static String appendDetailTag(StackTraceElement[] stackTrace, String msg) {
        return DEFAULT_TAG_PREFIX
                + stackTrace[1].getClassName();
    }

    /**
     * The Throwable is created here, so the trace it describes starts at this method rather than
     * at the caller.
     */
    public static String getStackInfo() {
        return LogTrackUtil.getInstance()
                .hideThreadInfo(false)
                .methodCount(3)
                .methodOffset(0)
                .showBorder(false)
                .getStackInfo(new Throwable());
    }

    /**
     * Unlike getStackInfo, does not call showBorder before rendering the given throwable.
     */
    public static String formatStackInfo(Throwable throwable) {
        return LogTrackUtil.getInstance()
                .hideThreadInfo(false)
                .methodCount(3)
                .methodOffset(0)
                .getStackInfo(throwable);
    }

    /**
     * 返回完整调用栈
     */
    public static String getFullStackInfo() {
        return Log.getStackTraceString(new Throwable());
    }

    /**
     * Switches both the caller-detail prefix and logger tracing; isDebug reports only the tracing
     * half, so setLogDetail alone does not change isDebug.
     */
    public static void setDebug(boolean debug) {
        mLogDetail = debug;
        if (debug) {
            mLogger.traceOn();
        } else {
            mLogger.traceOff();
        }
    }

    public static void setLogDetail(boolean detail) {
        mLogDetail = detail;
    }

    public static void setLogFilePath(String path) {
        mLogger.setLogFilePath(path);
    }

    public static boolean isDebug() {
        return mLogger.isTracing();
    }

    public static void setLevel(int level) {
        mLogger.setLevel(level);
    }

    /**
     * With null args the format string is logged unchanged; String.format throws if the format
     * does not match args. A call with just two strings resolves to d(tag, msg), not here.
     */
    public static void d(String tag, String fmt, Object... args) {
        d(tag, args != null ? String.format(fmt, args) : fmt);
    }

    /**
     * A null tag skips the Logger but the listener is still called, receiving the tag without the
     * "voga_" prefix.
     */
    public static void d(String tag, String msg) {
        if(mLogDetail){
            msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        }
        if (mLogger != null && tag != null) {
            mLogger.d(DEFAULT_TAG_PREFIX + tag, msg);
        }
        if (mListenr != null) {
            mListenr.d(tag, msg);
        }
    }

    public static void w(String tag, String fmt, Object... args) {
        w(tag, args != null ? String.format(fmt, args) : fmt);
    }

    public static void w(String tag, String msg) {
        if(mLogDetail){
            msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        }
        if (mLogger != null && tag != null) {
            mLogger.w(DEFAULT_TAG_PREFIX + tag, msg);
        }
        if (mListenr != null) {
            mListenr.w(tag, msg);
        }
    }

    /**
     * Never adds caller detail, and the listener gets two spaces as its message.
     */
    public static void e(String tag, Throwable e) {
        if (mLogger != null && tag != null) {
            mLogger.e(DEFAULT_TAG_PREFIX + tag, e);
        }
        if (mListenr != null) {
            mListenr.e(tag, "  ", e);
        }
    }

    /**
     * Always adds caller detail, even when mLogDetail is false.
     */
    public static void e(String tag, String msg) {
        msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        if (mLogger != null && tag != null) {
            mLogger.e(DEFAULT_TAG_PREFIX + tag, msg);
        }
        if (mListenr != null) {
            mListenr.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        if (mLogger != null && tag != null) {
            mLogger.e(DEFAULT_TAG_PREFIX + tag, msg, e);
        }
        if (mListenr != null) {
            mListenr.e(tag, msg, e);
        }
    }

    /**
     * Does nothing until setReportListener supplies a listener; it bypasses the Logger and the
     * output listener.
     */
    public static void report(String tag,String msg){
        if (reportListener != null){
            reportListener.report(tag,msg);
        }
    }

    /**
     * write
     *
     * @param tag    tag
     * @param stripe stripe
     */
    public static void write(String tag, String stripe) {
    }

    public static void i(String tag, String msg) {
        if(mLogDetail){
            msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        }
        if (mLogger != null && tag != null) {
            mLogger.i(DEFAULT_TAG_PREFIX + tag, msg);
        }
        if (mListenr != null) {
            mListenr.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if(mLogDetail){
            msg = appendDetailLog(new Throwable().getStackTrace(), msg);
        }
        if (mLogger != null && tag != null) {
            mLogger.v(DEFAULT_TAG_PREFIX + tag, msg);
        }
        if (mListenr != null) {
            mListenr.v(tag, msg);
        }
    }

    /*
     * Global message
     */

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    /**
     * A null throwable is ignored; otherwise only its toString text is logged, with no stack
     * trace.
     */
    public static void w(Throwable e) {
        if (e != null) {
            w(DEFAULT_TAG, e.toString());
        }
    }

    public static void w(String tag, Throwable e) {
        if (e != null) {
            w(tag, e.toString());
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable e) {
        e(DEFAULT_TAG, e);
    }

    public static WriteCallback writeCallback = null;

    public interface WriteCallback {
        /**
         * write
         *
         * @param tag    tag
         * @param stripe stripe
         */
        void write(String tag, String stripe);
    }

    public interface ReportListener {
        /**
         * report
         *
         * @param tag tag
         * @param stripe stripe
         */
        void report(String tag, String stripe);
    }


    /**
     * The pattern kk yields hours 1 to 24, so midnight appears as 24; the result becomes part of
     * the log file name.
     */
    private static String getTimeStringFrom1970() {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * Maps an android.util.Log level to a bit mask holding that level's bit plus those of every
     * higher level: VERBOSE gives 31 (11111), WARN 24 (11000), ERROR 16 (10000). Level 8 is
     * treated like VERBOSE; any other value, including ASSERT, yields 0.
     */
    public static int getLogFlag(int level) {
        int logFlag = 0;
        switch (level) {
            case Log.VERBOSE:
            case 8:
                logFlag = 31;
                break;
            case Log.DEBUG:
                logFlag = 30;
                break;
            case Log.INFO:
                logFlag = 28;
                break;
            case Log.WARN:
                logFlag = 24;
                break;
            case Log.ERROR:
                logFlag = 16;
                break;
            default:
                break;
        }
        return logFlag;
    }

    /**
     * Receives each message with the caller's original tag, after any caller-detail prefix has
     * been applied.
     */
    public interface ILogOutputListener {
        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg, Throwable t);

        void e(String tag, String msg);

        void i(String tag, String msg);

        void v(String tag, String msg);
    }
}
