/*
 * Writes leveled messages to logcat. While tracing is on and a directory is set, it also appends
 * the same text, as a timestamped line, to the file named fileName in that directory. Every level
 * method funnels into println, which filters by level first, so a dropped message reaches neither
 * output. Each getLogger call returns a new instance, and its volatile settings may be changed
 * from any thread while logging goes on.
 */
package com.biz.utils.module_log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志输出：写到 android.util.Log；开启 trace 且设置了目录时，同时追加到该目录下的日志文件。
 * Messages below the level (an android.util.Log priority, VERBOSE by default) are dropped.
 */
public class Logger {

    private final String mFileName;
    private volatile boolean mTracing = false;
    private volatile String mLogFilePath;
    private volatile int mLevel = Log.VERBOSE;

    private Logger(String fileName) {
        mFileName = fileName;
    }

    public static Logger getLogger(String fileName) {
        return new Logger(fileName);
    }

    public void traceOn() {
        mTracing = true;
    }

    public void traceOff() {
        mTracing = false;
    }

    public boolean isTracing() {
        return mTracing;
    }

    /**
     * 日志文件所在目录
     */
    public void setLogFilePath(String filePath) {
        mLogFilePath = filePath;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg, null);
    }

    public void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg, null);
    }

    public void i(String tag, String msg) {
        println(Log.INFO, tag, msg, null);
    }

    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg, null);
    }

    public void e(String tag, String msg) {
        println(Log.ERROR, tag, msg, null);
    }

    public void e(String tag, Throwable tr) {
        println(Log.ERROR, tag, "", tr);
    }

    public void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg, tr);
    }

    private void println(int priority, String tag, String msg, Throwable tr) {
        // Log priorities rise from VERBOSE to ERROR, so with level WARN a d call (DEBUG) is
        // dropped while w and e pass.
        if (priority < mLevel) {
            return;
        }
        // String.valueOf turns a null msg into the text null; with a throwable, the stack text
        // follows msg after a newline.
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        if (mTracing && mLogFilePath != null) {
            writeFile(priority, tag, text);
        }
    }

    /**
     * Synchronized, so lines from several threads using this instance are appended whole, one
     * after another. If the directory is missing and can't be created, the line is dropped without
     * a warning, though logcat already has it.
     */
    private synchronized void writeFile(int priority, String tag, String text) {
        File dir = new File(mLogFilePath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(new File(dir, mFileName), true)) {
            // The level letter is indexed by priority minus VERBOSE: ERROR gives index 4, the
            // letter E.
            writer.write(time + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.w("Logger", "write log file failed: " + e);
        }
    }
}
