/*
 * Stand-in for Realm Java 4.x (io.realm.RealmList): a list of model objects. Unmanaged it is a
 * plain list; the list fields of stored objects are managed lists of the Realm that holds them.
 */
package io.realm;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RealmList<E> extends ArrayList<E> {

    /** The Realm data that holds the object owning this list; null while unmanaged. */
    transient RealmStore ownerStore;

    public RealmList() {
    }

    /** Deletes every object of the list from the Realm; the list itself becomes empty. */
    public void deleteAllFromRealm() {
        if (ownerStore == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        ownerStore.checkInWrite();
        Map<RealmStore.Table, List<Object>> byTable = new IdentityHashMap<>();
        for (Object e : this) {
            if (e instanceof RealmObject && ((RealmObject) e).realmTable != null && !((RealmObject) e).realmDeleted) {
                RealmStore.Table t = ((RealmObject) e).realmTable;
                List<Object> rows = byTable.get(t);
                if (rows == null) {
                    rows = new ArrayList<>();
                    byTable.put(t, rows);
                }
                rows.add(e);
            }
        }
        for (Map.Entry<RealmStore.Table, List<Object>> e : byTable.entrySet()) {
            e.getKey().store().delete(e.getKey(), e.getValue());
        }
    }
}
