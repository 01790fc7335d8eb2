/*
 * Class-level marker kept at runtime and inherited, so isAnnotationPresent on a subclass also
 * finds it.
 */
package com.biz.skinlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Skinable {
}
