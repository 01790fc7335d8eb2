/*
 * Runtime-retained method marker carrying a ThreadMode int, readable through reflection while the
 * app runs.
 */
package com.biz.olweb.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OLJsBridge {

    @ThreadMode int threadMode();
}
