/*
 * Source-only annotation with no constants or members, absent at run time.
 */
package com.biz.olweb.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZipType {
}
