package drive.task;

import com.google.api.services.drive.model.File;

import java.util.concurrent.Callable;

/**
 * Runs DriveHelper.checkFileFound on the given file, then returns that same file.
 */
public final class FileTask implements Callable<File> {
    private final File file;

    public FileTask(final File file) {
        this.file = file;
    }

    @Override
    public final File call() throws Exception {
        DriveHelper.checkFileFound(file);
        return file;
    }
}
