/*
 * Shuts any Closeable in one call, so callers need neither a null check nor a try block around
 * close.
 */
package drive.io;

import java.io.Closeable;
import java.io.IOException;

public final class IO {

    /**
     * Closes quietly: a null stream is skipped and a failing close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
