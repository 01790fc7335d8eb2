/*
 * Signals a failed decryption, and every instance carries the fixed error code 1000000.
 */
package com.biz.netlib.exception;

/**
 * 描述：解密失败异常
 */

public class DecryptException extends HttpBaseException{

    private static final int ERROR_CODE = 1000000;

    public DecryptException(String message) {
        super(message, ERROR_CODE);
    }
}
