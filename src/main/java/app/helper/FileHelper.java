/*
 * Moves image and file data between app storage, content URIs and the shared Downloads folder.
 * Failure is reported by returning an empty string and printing the exception rather than
 * throwing; loadBitmap is the exception and throws IOException instead. exportFile picks the route
 * by platform level: on Q or later saveToDownloads inserts a MediaStore row and fills it through
 * copyToUri, while older releases copy straight into downloadsDir with copyFileTo.
 */
package app.helper;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileHelper {

    /**
     * Opens the URI read-only through the content resolver, decodes the whole image from its
     * descriptor and closes the descriptor before returning; the result is null if the data cannot
     * be decoded as an image.
     */
    public static Bitmap loadBitmap(Context ctx, Uri imageUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor;
        parcelFileDescriptor = ctx.getContentResolver().openFileDescriptor(imageUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * MediaStore insert with RELATIVE_PATH needs Android Q or later, and exportFile calls this
     * only there. Returns "" when the insert gives no uri or the copy fails.
     */
    public static String saveToDownloads(Context ctx, File file) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        // The insert creates the Downloads entry and returns its content URI, which copyToUri then
        // writes into; for a file named notes.txt a successful copy returns "Download/notes.txt".
        Uri uri = ctx.getContentResolver().insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

        if (uri != null) {
            // An empty name from copyToUri means the copy failed.
            return copyToUri(ctx, file, uri).isEmpty() ? "" : Environment.DIRECTORY_DOWNLOADS+"/"+file.getName();
        } else {
            return "";
        }
    }

    /**
     * Absolute path of the public Downloads directory, used as the copy target on releases before
     * Q.
     */
    public static String downloadsDir() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString();
    }

    public static String saveBitmap(File dir, String filename, Bitmap bitmap) {
        return saveBitmap(dir.getPath(), filename, bitmap);
    }

    /**
     * Any existing file of that name is deleted first, so the PNG replaces it; returns the
     * absolute path, or "" if opening or writing the stream throws.
     */
    public static String saveBitmap(String baseDir, String filename, Bitmap bitmap) {
        File baseFile = new File(baseDir);
        File imageFile = new File(baseFile, filename);

        if (imageFile.exists()) {
            imageFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Log.v("saving", filename);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return imageFile.getAbsolutePath();
    }

    /**
     * Example: on Q or later a file report.csv yields "Download/report.csv"; earlier it yields the
     * full Downloads path plus "/report.csv"; either route gives "" on failure.
     */
    public static String exportFile(Context ctx, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveToDownloads(ctx, file);
        } else {
            return copyFileTo(downloadsDir(), file.getName(), file);
        }
    }

    /**
     * Copies the file's bytes into the content URI with one channel transfer sized to the whole
     * input and returns the file's name, not the URI. The resolver's stream must be a
     * FileOutputStream to supply a channel; any other stream type fails the cast and ends in "".
     */
    public static String copyToUri(Context ctx, File file, Uri uri) {
        FileInputStream inStream;
        FileOutputStream outStream;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // Any failure, including closing a channel that was never opened, is printed and gives "".
        try {
            try {
                inStream = new FileInputStream(file);
                inChannel = inStream.getChannel();
                outStream = (FileOutputStream) ctx.getContentResolver().openOutputStream(uri);
                outChannel = outStream.getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                inChannel.close();
                outChannel.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return file.getName();
    }

    /**
     * Creates or overwrites toFilename inside toPath, without creating the directory, so a missing
     * toPath makes the output stream fail and the method return "". Example:
     * copyFileTo("/sdcard/Download", "a.txt", f) returns "/sdcard/Download/a.txt".
     */
    public static String copyFileTo(String toPath, String toFilename, File file) {
        File baseDir = new File(toPath);
        File targetFile = new File(baseDir, toFilename);
        FileInputStream inStream;
        FileOutputStream outStream;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        // Any failure, including closing a channel that was never opened, is logged and gives "".
        try {
            try {
                inStream = new FileInputStream(file);
                inChannel = inStream.getChannel();
                outStream = new FileOutputStream(targetFile);
                outChannel = outStream.getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                inChannel.close();
                outChannel.close();
            }
            Log.d("HelperFile", "copyFileTo: " + targetFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HelperFile", "copyFileTo: You should check if storage permission is granted?");
            return "";
        }
        return (baseDir + "/" + toFilename);
    }
}
