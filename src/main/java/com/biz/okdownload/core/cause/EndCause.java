package com.biz.okdownload.core.cause;

/**
 * Why a task ended; the same causes as OkDownload's.
 */
public enum EndCause {
    COMPLETED,
    ERROR,
    CANCELED,
    FILE_BUSY,
    SAME_TASK_BUSY,
    PRE_ALLOCATE_FAILED;

    public static EndCause of(com.liulishuo.okdownload.core.cause.EndCause cause) {
        return valueOf(cause.name());
    }
}
