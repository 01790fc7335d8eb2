/*
 * An IOException that carries a public error code (default -1), a default user message in errorMsg
 * and optional raw result text. Each constructor sets only the values it takes. None of them
 * assigns errorMsg, so it keeps its default unless set directly.
 */
package com.biz.netlib.exception;

import java.io.IOException;

/**
 * 描述： Http 请求基本异常
 */

public class HttpBaseException extends IOException {

    public int errorCode = -1;
    public String errorMsg = "当前网络异常";
    public String httpResultString;

    public HttpBaseException(String message) {
        super(message);
    }

    public HttpBaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public HttpBaseException(String message, int errorCode, String httpResultString) {
        super(message);
        this.errorCode = errorCode;
        this.httpResultString = httpResultString;
    }

    public HttpBaseException(String message, Throwable cause) {
        super(message, cause);
    }

}
