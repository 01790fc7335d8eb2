package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for io.objectbox.annotation.Transient (objectbox-java-api 3.7.0; see
 * stubs/objectbox/pom.xml). Marks a field that is not stored (the generated classes leave it out).
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Transient {
}
