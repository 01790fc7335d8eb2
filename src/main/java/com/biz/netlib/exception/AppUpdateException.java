/*
 * Subtype of HttpBaseException with no state of its own, which ApiErrorCodePreprocessor throws for
 * code 1217.
 */
package com.biz.netlib.exception;

public class AppUpdateException extends HttpBaseException {

    public AppUpdateException(String message) {
        super(message);
    }

    public AppUpdateException(String message, int errorCode) {
        super(message, errorCode);
    }

    public AppUpdateException(String message, int errorCode, String httpResultString) {
        super(message, errorCode, httpResultString);
    }
}
