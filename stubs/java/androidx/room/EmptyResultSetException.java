// Stand-in for androidx.room.EmptyResultSetException of androidx.room:room-rxjava2 (not served for
// Room 2.4.x): the code Room generates for a Single query that finds no row throws it.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
