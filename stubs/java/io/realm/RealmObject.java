/*
 * Stand-in for Realm Java 4.x (io.realm.RealmObject): base class of the model classes. An object
 * is managed once it is stored in a Realm (the in-memory stand-in stores the object itself), and
 * becomes invalid when it is deleted from there.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    /** Table that stores this object; null while the object is unmanaged. */
    transient RealmStore.Table realmTable;
    transient boolean realmDeleted;

    public final boolean isManaged() {
        return realmTable != null;
    }

    public final boolean isValid() {
        return realmTable == null || !realmDeleted;
    }

    public final void deleteFromRealm() {
        if (realmTable == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmTable.store().delete(realmTable, Collections.singletonList(this));
    }
}
