/*
 * Builds one Drive client and keeps it in a static field that every caller shares. connect must
 * run before requireDrive. It reads the root URL from the default preferences, builds the client
 * with a default HTTP transport and an Android JSON factory, stores it and hands it to the
 * callback. clear drops the client, and requireDrive throws again until the next connect.
 */
package app.core.cloud.drive;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.services.drive.Drive;
import com.galbedex.podomoro.R;

import app.callbacks.ResultCallback;

/**
 * The Drive client of the signed-in account, shared by the backup screen and DriveFiles.
 * The service address is read from the default preferences (DRIVE_ROOT_URL_PREFERENCE_KEY),
 * Google's Drive address when unset.
 */
public class DriveSession {
    /**
     * Null before the first connect and after clear; each connect replaces it with a new client.
     */
    public static Drive drive;

    public static void connect(Context context, GoogleSignInAccount signedInAccount, ResultCallback<Drive> onConnected) {
        // A stored value is used as is, even an empty string; only a missing key falls back to the
        // default URL.
        String rootUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("DRIVE_ROOT_URL_PREFERENCE_KEY", Drive.DEFAULT_ROOT_URL);
        drive = new Drive.Builder(new NetHttpTransport(), new AndroidJsonFactory(), null)
                .setRootUrl(rootUrl)
                .setApplicationName(context.getString(R.string.app_name))
                .build();
        // The callback runs synchronously on the calling thread after the field is set, so
        // requireDrive already succeeds inside it.
        onConnected.accept(drive);
    }

    /**
     * Throws IllegalStateException when no account is connected.
     */
    public static Drive requireDrive() {
        if (drive == null) {
            throw new IllegalStateException("Not connected to Google Drive");
        }
        return drive;
    }

    public static void clear() {
        drive = null;
    }
}
