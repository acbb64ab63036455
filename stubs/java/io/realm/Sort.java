/*
 * Stand-in for Realm Java 4.x (io.realm.Sort): sort order of query results.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
