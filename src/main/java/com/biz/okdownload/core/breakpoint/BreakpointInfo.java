package com.biz.okdownload.core.breakpoint;

/**
 * A task's length and how much of it is on disk.
 */
public class BreakpointInfo {
    private final com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info;

    public BreakpointInfo(com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info) {
        this.info = info;
    }

    public long getTotalLength() {
        return info.getTotalLength();
    }

    public long getTotalOffset() {
        return info.getTotalOffset();
    }
}
