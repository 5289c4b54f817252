/*
 * Opens a new input stream on each call; ByteReader.readAll closes it.
 */
package drive.io;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws FileNotFoundException;
}
