/*
 * Stand-in for Realm Java 4.x (io.realm.FieldAttribute): attributes of a field added by a migration.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
