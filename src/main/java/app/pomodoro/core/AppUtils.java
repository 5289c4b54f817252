/*
 * Static helpers for clipboard text, time formatting, toasts and copying content-URI data into the
 * app's files directory. getPathFromUri opens the URI's stream, passes it to copyToTempFile, which
 * writes it into the single file from getTempPictureFile, and closes the stream afterwards.
 */
package app.pomodoro.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    /**
     * Returns an empty string rather than null when the clipboard has no clip, no items or a null
     * first item; only the first item is read.
     */
    public static String getClipboardText(Context context) {
        String copiedText = "";

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);

            if (item != null)
                copiedText = item.coerceToText(context).toString();
        }
        return copiedText;
    }

    /**
     * Any index outside the array, including a negative one, yields -1 instead of throwing.
     */
    public static int itemOrDefault(Integer[] array, int index) {
        try {
            return array[index];
        } catch (ArrayIndexOutOfBoundsException exception) {
            return -1;
        }
    }

    /**
     * Minutes are not wrapped into hours, and negative input returns "00:00". For example, 125000
     * ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05"; 3600000 ms gives "60:00".
     */
    public static String formatDuration(int milliseconds) {
        if (milliseconds < 0) return "00:00";

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /*
        Copies the content behind the URI to a temporary file and returns that file's path
     */
    public static String getPathFromUri(Context context, Uri selectedImageUri) {
        String temporaryPath = null;

        // A URI without an authority returns null without opening anything.
        if (selectedImageUri.getAuthority() != null) {
            InputStream inputStream = null;

            try {
                inputStream = context.getContentResolver().openInputStream(selectedImageUri);

                File tempFile = copyToTempFile(context, inputStream);
                if (tempFile != null) {
                    temporaryPath = tempFile.getPath();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return temporaryPath;
    }

    /**
     * Returns null, creating no file, when the stream is null. Every call writes to the same fixed
     * file, replacing its earlier contents, so a later copy overwrites the path returned before.
     * The input stream is not closed here; the caller owns it.
     */
    public static File copyToTempFile(Context context, InputStream inputStream) throws IOException {
        File tempFile = null;
        if (inputStream != null) {
            int readBytes;
            byte[] buffer = new byte[8192];

            tempFile = getTempPictureFile(context);

            try (OutputStream outputStream = new FileOutputStream(tempFile)) {
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, readBytes);
                }
                outputStream.flush();
            }
        }
        return tempFile;
    }

    public static File getTempPictureFile(Context context) {
        return new File(context.getFilesDir(), "tempPicture.jpg");
    }
}
