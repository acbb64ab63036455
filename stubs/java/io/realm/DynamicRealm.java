/*
 * Stand-in for Realm Java 4.x (io.realm.DynamicRealm): the Realm a migration gets, with a schema
 * that can be changed. Its changes apply to the in-memory data of the file being migrated.
 */
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store, true);
    }
}
