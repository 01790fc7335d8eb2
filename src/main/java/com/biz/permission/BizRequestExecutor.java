/*
 * Lets a rationale prompt continue the pending permission request with execute() or abandon it
 * with cancel().
 */
package com.biz.permission;

public interface BizRequestExecutor {
    void execute();

    void cancel();
}
