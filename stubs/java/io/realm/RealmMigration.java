/*
 * Stand-in for Realm Java 4.x (io.realm.RealmMigration): run when a configuration with a higher
 * schema version opens a file written with a lower one.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
