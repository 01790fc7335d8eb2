package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for io.objectbox.annotation.Id (objectbox-java-api 3.7.0; see stubs/objectbox/pom.xml).
 * Marks the id field. An assignable id is flagged in the generated model (property flags 128), which
 * is what the store reads.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Id {
    boolean assignable() default false;
}
