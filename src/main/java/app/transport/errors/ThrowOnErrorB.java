/*
 * Stateless singleton Function that casts its argument to Throwable and passes it to
 * SQLiteEventStore.b; apply never yields a value.
 */
package app.transport.errors;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;

// Passes the error to SQLiteEventStore; the call does not return normally
public final class ThrowOnErrorB implements SQLiteEventStore.Function {
    public static final ThrowOnErrorB INSTANCE = new ThrowOnErrorB();
    private ThrowOnErrorB() {}
    @Override
    public Object apply(Object t) {
        SQLiteEventStore.b((Throwable) t);
        throw null;
    }
}
