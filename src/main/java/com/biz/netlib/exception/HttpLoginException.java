/*
 * Subtype of HttpBaseException with no state of its own, which ApiErrorCodePreprocessor throws for
 * codes 1016, 400100 and 1017.
 */
package com.biz.netlib.exception;

/**
 * Http 请求登录异常
 */

public class HttpLoginException extends HttpBaseException {

    public HttpLoginException(String message) {
        super(message);
    }

    public HttpLoginException(String message, int errorCode) {
        super(message, errorCode);
    }

    public HttpLoginException(String message, int errorCode, String httpResultString) {
        super(message, errorCode, httpResultString);
    }
}
