/*
 * Writes debug log lines tagged HMTLogger as "source: message"; nothing is written while the
 * static enabled flag is false.
 */
package app.helper;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void logFor(Object fromType, String message) {
        log(fromType.getClass().getCanonicalName(), message);
    }

    public static void log(String from, String message) {
        if (enabled) {
            Log.d("HMTLogger", from + ": " + message);
        }
    }

}
