/*
 * Stand-in for Realm Java 4.x (io.realm.RealmSchema): the classes of a Realm file. A typed Realm's
 * schema can only be read; a migration's DynamicRealm schema can add and remove classes.
 */
package io.realm;

public class RealmSchema {

    private final RealmStore store;
    private final boolean mutable;

    RealmSchema(RealmStore store, boolean mutable) {
        this.store = store;
        this.mutable = mutable;
    }

    /** The schema of a class, or null when the file has no such class. */
    public RealmObjectSchema get(String className) {
        checkName(className);
        RealmStore.Table t = store.table(className, !mutable);
        return t == null ? null : new RealmObjectSchema(t, mutable);
    }

    public RealmObjectSchema create(String className) {
        checkMutable();
        checkName(className);
        if (store.table(className, false) != null) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(store.addTable(className), true);
    }

    public void remove(String className) {
        checkMutable();
        checkName(className);
        if (store.table(className, false) == null) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        for (RealmStore.Table t : store.tables.values()) {
            if (t.name.equals(className)) {
                continue;
            }
            for (RealmStore.Column c : t.columns.values()) {
                if (className.equals(c.target)) {
                    throw new IllegalStateException("Table is target of cross-table link columns: " + className
                            + " is linked from " + t.name + "." + c.name);
                }
            }
        }
        store.removeTable(className);
    }

    private void checkMutable() {
        if (!mutable) {
            throw new UnsupportedOperationException("This 'RealmSchema' is immutable. Please use 'DynamicRealm.getSchema() instead.");
        }
    }

    private static void checkName(String className) {
        if (className == null || className.isEmpty()) {
            throw new IllegalArgumentException("Null or empty class names are not allowed");
        }
    }
}
