/*
 * Stateless singleton Function that casts its argument to Throwable and passes it to
 * SQLiteEventStore.a; apply never yields a value.
 */
package app.transport.errors;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

// Passes the error to SQLiteEventStore; the call does not return normally
public final class ThrowOnErrorA implements SQLiteEventStore.Function {
    public static final ThrowOnErrorA INSTANCE = new ThrowOnErrorA();
    private ThrowOnErrorA() {}
    @Override
    public Object apply(Object t) {
        SQLiteEventStore.a((Throwable) t);
        throw null;
    }
}
