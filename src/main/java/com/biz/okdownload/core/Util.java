/*
 * Adapts the fork's Logger to the download library's logger, forwarding each of the four levels
 * with the same arguments.
 */
package com.biz.okdownload.core;

/**
 * Routes the download library's logging to a Logger.
 */
public class Util {

    public interface Logger {
        void e(String tag, String msg, Exception e);

        void w(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);
    }

    public static void setLogger(final Logger logger) {
        // A null logger is handed to the library as null instead of being wrapped; otherwise the
        // wrapper holds logger and calls it for every log line.
        com.liulishuo.okdownload.core.Util.setLogger(logger == null ? null : new com.liulishuo.okdownload.core.Util.Logger() {
            @Override
            public void e(String tag, String msg, Exception e) {
                logger.e(tag, msg, e);
            }

            @Override
            public void w(String tag, String msg) {
                logger.w(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                logger.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                logger.i(tag, msg);
            }
        });
    }
}
