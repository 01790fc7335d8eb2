package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Stand-in for io.objectbox.internal.CursorFactory (objectbox-java 3.7.0; see
 * stubs/objectbox/pom.xml): makes the generated cursor that writes an entity.
 */
public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
