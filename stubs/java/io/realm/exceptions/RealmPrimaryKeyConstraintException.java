/*
 * Stand-in for Realm Java 4.x (io.realm.exceptions.RealmPrimaryKeyConstraintException): thrown
 * when an object would take a primary key value that is stored already.
 */
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
