/*
 * Wraps Drive file calls in Tasks. Each public method gets the Drive client on the calling thread
 * and then queues the network and disk work on one shared single-thread executor, so calls run one
 * at a time in the order they were submitted. Files are matched only by name through lookup.
 * Upload creates or updates a file, and download writes a sibling temporary file and then renames
 * it.
 */
package drive.io;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.core.cloud.drive.DriveSession;
import drive.task.FileTask;

/**
 * Files in the app-data folder of the connected account's Google Drive, found by name. Each call
 * runs on one background thread and gives a Task; the listeners run on the main thread.
 */
public class DriveFiles {
    public static final String APP_DATA_FOLDER = "appDataFolder";
    public static final String FILE_FIELDS = "id, name, modifiedTime, size";

    /**
     * Created on the first instance() call and shared after that, so all callers use the same
     * executor queue.
     */
    public static DriveFiles instance;
    public final Executor executor = Executors.newSingleThreadExecutor();

    public static DriveFiles instance() {
        if (instance == null) {
            instance = new DriveFiles();
        }
        return instance;
    }

    /**
     * The file of that name; fails with FileNotFoundException when there is none.
     */
    public Task<File> findFile(String name) {
        // The Drive client is taken here, on the caller's thread, before any work is queued.
        Drive drive = DriveSession.requireDrive();
        return Tasks.call(executor, () -> new FileTask(lookup(drive, name)).call());
    }

    /**
     * Uploads the whole source file under that name, over the existing file of that name if any.
     */
    public Task<File> uploadFile(java.io.File source, String name) {
        Drive drive = DriveSession.requireDrive();
        return Tasks.call(executor, () -> {
            // The whole source file is read into memory before the request is built.
            ByteArrayContent content = new ByteArrayContent("application/octet-stream",
                    ByteReader.readAll(new FileSource(source)));
            // An existing match is updated in place and keeps its file id; only a missing name
            // creates a new file in the app-data folder.
            File existing = lookup(drive, name);
            if (existing == null) {
                File metadata = new File()
                        .setName(name)
                        .setParents(Collections.singletonList(APP_DATA_FOLDER));
                Drive.Files.Create create = drive.files().create(metadata, content).setFields(FILE_FIELDS);
                // Direct upload sends the content in one request instead of resumable chunks.
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                return create.execute();
            }
            // An empty File as metadata leaves name and parents unchanged, so only the content is
            // replaced.
            Drive.Files.Update update = drive.files().update(existing.getId(), new File(), content).setFields(FILE_FIELDS);
            update.getMediaHttpUploader().setDirectUploadEnabled(true);
            return update.execute();
        });
    }

    /**
     * Downloads the file of that name over the destination. The content is written beside it
     * first, so a failed download leaves the destination as it was.
     */
    public Task<java.io.File> downloadFile(java.io.File destination, String name) {
        Drive drive = DriveSession.requireDrive();
        return Tasks.call(executor, () -> {
            File file = new FileTask(lookup(drive, name)).call();
            byte[] bytes;
            // The download is buffered fully in memory, and the stream is closed before anything
            // is written to disk.
            InputStream in = drive.files().get(file.getId()).executeMediaAsInputStream();
            try {
                bytes = ByteReader.readStream(in);
            } finally {
                IO.close(in);
            }
            // The partial file sits in the destination's directory, so the rename stays within one
            // directory.
            java.io.File partial = new java.io.File(destination.getPath() + ".download");
            try (FileOutputStream out = new FileOutputStream(partial)) {
                out.write(bytes);
            }
            // renameTo reports failure by returning false, and that case becomes an IOException
            // that fails the Task.
            if (!partial.renameTo(destination)) {
                throw new IOException("Cannot replace " + destination);
            }
            return destination;
        });
    }

    /**
     * The first app-data file of that name, or null.
     */
    public static File lookup(Drive drive, String name) throws IOException {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled; it's becomes it\'s in the query.
        String quoted = name.replace("\\", "\\\\").replace("'", "\\'");
        FileList files = drive.files().list()
                .setSpaces(APP_DATA_FOLDER)
                .setQ("name = '" + quoted + "'")
                .setFields("files(" + FILE_FIELDS + ")")
                .execute();
        if (files.getFiles() == null || files.getFiles().isEmpty()) {
            return null;
        }
        // When several files share the name, the first one in list order is returned.
        return files.getFiles().get(0);
    }
}
