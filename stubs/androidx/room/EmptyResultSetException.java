/*
 * Stand-in for androidx.room.EmptyResultSetException of room-rxjava2, which no registry here
 * serves: the exception a Single query raises when its SELECT returns no row.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
