/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.biz.olweb.exception;

public class OLUrlNotSafeException extends Exception {
    public OLUrlNotSafeException(String msg) {
        super(msg);
    }
}
