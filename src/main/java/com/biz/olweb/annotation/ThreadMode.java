/*
 * Source-only annotation restricting an int to three constants, 0, 1 and 2; it leaves nothing at
 * run time.
 */
package com.biz.olweb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface ThreadMode {

    int THREAD_CURRENT = 0;

    int THREAD_MAIN = 1;

    int THREAD_SYNC = 2;
}
