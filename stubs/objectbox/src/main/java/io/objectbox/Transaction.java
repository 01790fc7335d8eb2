package io.objectbox;

/**
 * Stand-in for io.objectbox.Transaction (objectbox-java 3.7.0; see stubs/objectbox/pom.xml). The
 * generated cursors are made with one; the stand-in's Box writes each change under the store's lock
 * and saves it at once, so a transaction holds only its store.
 */
public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
