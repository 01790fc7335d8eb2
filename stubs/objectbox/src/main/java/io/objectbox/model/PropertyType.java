package io.objectbox.model;

/**
 * Stand-in for io.objectbox.model.PropertyType (objectbox-java 3.7.0; see stubs/objectbox/pom.xml):
 * the type codes the generated models name (the others pass the numbers: 1 boolean, 5 int).
 */
public final class PropertyType {
    public static final short Long = 6;
    public static final short String = 9;

    private PropertyType() {
    }
}
