package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for io.objectbox.annotation.Entity (objectbox-java-api 3.7.0; see stubs/objectbox/pom.xml).
 * Marks a stored class; the checked-in generated classes (X_, XCursor, MyObjectBox) describe it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Entity {
}
