/*
 * Guards for the results of Drive lookups: each check returns quietly when a value is present and
 * otherwise throws the same FileNotFoundException, so callers treat a missing file and a missing
 * id alike.
 */
package drive.task;

import com.google.api.services.drive.model.File;

import java.io.FileNotFoundException;

/**
 * Checks on what a Drive lookup gave back.
 */
public final class DriveHelper {

    /**
     * A missing Drive file (null) fails with FileNotFoundException.
     */
    public static void checkFileFound(File file) throws Exception {
        if (file == null) {
            throw new FileNotFoundException("No such file on Google Drive");
        }
    }

    /**
     * A missing or empty text (a file id or name) fails with FileNotFoundException.
     */
    public static void checkTextFound(String text) throws Exception {
        // Both null and "" count as missing; a blank string such as " " passes, since only isEmpty
        // is checked.
        if (text == null || text.isEmpty()) {
            throw new FileNotFoundException("No such file on Google Drive");
        }
    }
}
