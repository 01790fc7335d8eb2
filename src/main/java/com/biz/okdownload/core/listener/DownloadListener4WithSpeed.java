package com.biz.okdownload.core.listener;

import com.biz.okdownload.DownloadTask;
import com.biz.okdownload.SpeedCalculator;
import com.biz.okdownload.core.breakpoint.BreakpointInfo;
import com.biz.okdownload.core.cause.EndCause;
import com.biz.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

/**
 * A task's callbacks: start, info (length and offset), progress with speed, and end. The fork adds
 * downloadFail: a failed run with its elapsed ms, before any CDN switch or the end.
 */
public abstract class DownloadListener4WithSpeed {

    public void taskStart(DownloadTask task) {
    }

    public abstract void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint,
                                   Listener4SpeedAssistExtend.Listener4SpeedModel model);

    public abstract void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed);

    public abstract void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed);

    public void downloadFail(DownloadTask task, Exception realCause, long time) {
    }
}
