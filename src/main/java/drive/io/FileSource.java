/*
 * A StreamSource over one file; each open call creates a fresh FileInputStream that the caller
 * must close.
 */
package drive.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class FileSource implements StreamSource {
    public final File file;

    public FileSource(final File file) {
        this.file = file;
    }

    @Override
    public InputStream open() throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
