/*
 * Runtime-retained class marker with a required nameSpace string, readable through reflection
 * while running.
 */
package com.biz.olweb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface OLSubscribe {

    String nameSpace();
}
