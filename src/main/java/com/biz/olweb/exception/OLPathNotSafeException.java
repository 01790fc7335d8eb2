/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.biz.olweb.exception;

public class OLPathNotSafeException extends Exception {

    public OLPathNotSafeException(String msg) {
        super(msg);
    }
}
