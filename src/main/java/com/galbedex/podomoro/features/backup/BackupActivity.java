package com.galbedex.podomoro.features.backup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;

import app.core.cloud.drive.DriveSession;
import drive.io.SignInHelper;
import app.timer.BaseActivity;
import app.pomodoro.core.DatabaseSync;
import app.pomodoro.core.ThemeManager;
import app.helper.PrefHelper;
import app.helper.TrackHelper;
import app.helper.UiHelper;
import app.locale.AppInitializer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import java.io.IOException;
import java.util.TimeZone;

/**
 * The backup screen of the app. Provides the access point for authentication and database backup/restore operations.
 */
public class BackupActivity extends BaseActivity {
    /**
     * Only results carrying this code are handed to SignInHelper in onActivityResult; results with
     * other request codes are ignored.
     */
    public int signInRequestCode = 100;

    // UI Components
    public LinearLayout loginLayout;
    public LinearLayout backupLayout;
    public Button loginButton;
    public Button backupButton;
    public Button restoreButton;
    public TextView lastBackupText;

    // Last-modified time of the database file at the start of the current backup.
    public long lastBackupTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and saved locale are applied before setContentView so the inflated layout
        // picks up the chosen style and language.
        super.onCreate(savedInstanceState);
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.TimerActivityDark);
        themeManager.setLightStyle(R.style.TimerActivityLight);
        themeManager.applyDarkModeTheme();
        AppInitializer.applySavedLocale(this);
        setContentView(R.layout.layout_activity_backup);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Initialize UI components.
        loginLayout = findViewById(R.id.lnlaBackupGGLogin);
        backupLayout = findViewById(R.id.lnlaBackupGGBackup);
        loginButton = findViewById(R.id.btBackupGGLogin);
        backupButton = findViewById(R.id.btBackupGGBackup);
        restoreButton = findViewById(R.id.btBackupGGRestore);
        lastBackupText = findViewById(R.id.tvBackupLastBackup);

        // Setup button listeners.
        loginButton.setOnClickListener(view -> launchSignInIntent());
        backupButton.setOnClickListener(view -> backupDatabase());
        restoreButton.setOnClickListener(view -> confirmRestore());

        // Display last fetched backup file info, or default if none exists.
        String lastFetchedInfo = PrefHelper.getInstance().getString("FETCHED_FILE_INFO", "-");
        lastBackupText.setText(lastFetchedInfo);

        // Attempt silent sign-in; fallback to manual login UI.
        signInSilently();
    }

    /**
     * Inflates the menu resource for the activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.backup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles menu item selections such as "Logout" or "Home".
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so the Home button also exits without a transition
            // animation.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_item_logout_backup) {
            signOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles result from Google Sign-In intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == signInRequestCode) {
            SignInHelper.handleSignInResult(data, this::onSignInSuccess, this::onSignInFailed);
        }
    }

    /**
     * Applies no animation while exiting the current activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must come after super.onBackPressed(), because it only overrides the transition that
        // finishing has already started.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns the SharedPreferences instance used across the app.
     */
    @Override
    public SharedPreferences getPreferences() {
        // Returns the application's static preferences, so every screen reads and writes the same
        // store.
        return PomodoroTimerApplication.preferences;
    }

    /**
     * Rate limiting helper to prevent frequent backup/restore attempts.
     */
    public final boolean allowRequest(String key) {
        // Each key has its own budget, so backup and restore attempts are limited separately. When
        // the window has passed, the time is recorded again, the count is reset, and the request
        // is allowed.
        if (TrackHelper.current().isElapsed(key, 1, 0)) {
            TrackHelper.current().recordTime(key);
            TrackHelper.current().resetCount(key);
        } else {
            // Denied requests still raise the count but never move the recorded time. The window
            // therefore runs from the last allowed request that reset it.
            TrackHelper.current().increment(key);
            if (!TrackHelper.current().isElapsed(key, 1, 0)
                    && TrackHelper.current().getCount(key) > 2
            ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Switches the UI to display the logged-out layout.
     */
    public final void showLoggedOutView() {
        backupLayout.setVisibility(View.GONE);
        lastBackupText.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the modification time and size of the backup file and stores the result in preferences.
     */
    public final String formatFileInfo(File file) {
        // The hour offset uses integer division and getRawOffset, which ignores daylight saving. A
        // raw offset of 19,800,000 ms gives 5, so the half hour is dropped.
        String modified = new DateTime(file.getModifiedTime().getValue(), DateTimeZone.UTC)
                .plusHours((TimeZone.getDefault().getRawOffset() / 3600000))
                .toString("HH:mm:ss dd-MM-yyyy a");
        // Integer division truncates: 1,500 bytes shows as 1 kB, and anything under 1,024 bytes
        // shows as 0 kB.
        long size = file.getSize() / 1024;
        // %,d uses the default locale's grouping, so 2,048,000 bytes reads "2,000 kB" in English.
        String formattedInfo = String.format("%s - %,d kB", modified, size);
        // The text is persisted so onCreate can show it on the next launch without fetching again.
        PrefHelper.getInstance().putString("FETCHED_FILE_INFO", formattedInfo);
        return formattedInfo;
    }

    /**
     * Initiates Google Sign-In UI.
     */
    public final void launchSignInIntent() {
        Intent signInIntent = SignInHelper.signInIntent(this, SignInHelper.defaultOptions());
        startActivityForResult(signInIntent, signInRequestCode);
    }

    /**
     * Backs up the local database to Google Drive.
     */
    public final void backupDatabase() {
        // The rate limit is charged before the change check, so an "unchanged" attempt still uses
        // up the budget.
        if (allowRequest("LAST_DB_BACKUP")) {
            if (isDatabaseChanged()) {
                java.io.File dbFile = getDatabasePath("pomodoros_db");
                // The time is captured before the upload starts and saved only on success. An edit
                // made during the upload leaves a newer mtime, so the next backup is not skipped.
                lastBackupTime = dbFile.lastModified();
                DatabaseSync.uploadDatabase(this, this::onBackupSucceeded, this::showBackupFailed);
            } else {
                UiHelper.showLongToast(this, "Local data is not changed since last backup!");
            }
        } else {
            UiHelper.showLongToast(this, "Too fast, don't request backup more than 2 times per minute!");
        }
    }

    /**
     * Restores the database from Google Drive after confirmation.
     */
    public final void restoreDatabase() {
        DatabaseSync.replaceDatabase(this, this::onRestoreSucceeded, this::onRestoreFailed);
    }

    /**
     * Called when backup fails.
     */
    public final void showBackupFailed() {
        UiHelper.showLongToast(this, "Backup failed, please try again!");
    }

    /**
     * Called when backup succeeds.
     */
    public final void onBackupSucceeded() {
        UiHelper.showLongToast(this, "Backup successful!");
        // The time stored here is the one captured when the backup started, not the current time.
        PrefHelper.getInstance().putLong("LAST_DB_CHANGE_TIME", lastBackupTime);
        DatabaseSync.fetchDatabase(this::onLastFileFetched, this::onFetchFileFailed);
    }

    /**
     * Called when a backup file has been successfully fetched from Drive.
     */
    public final void onLastFileFetched(File fetchedFile) {
        Log.d("BackupActivity", "onLastFileFetched: " + fetchedFile.getModifiedTime());
        Log.d("BackupActivity", "onLastFileFetched: " + fetchedFile.getSize());

        // Update UI with latest backup info.
        String fileInfo = formatFileInfo(fetchedFile);
        lastBackupText.setText(fileInfo);
    }

    /**
     * Called when backup file fetch fails. Clears the shown info on an I/O error.
     */
    public final void onFetchFileFailed(Exception e) {
        // Only I/O errors clear the shown info. Any other exception leaves the previous text in
        // place.
        if (e instanceof IOException) {
            // This resets the same FETCHED_FILE key that gates the fetch in onDriveConnected.
            TrackHelper.current().resetTrack("FETCHED_FILE");
            PrefHelper.getInstance().putString("FETCHED_FILE_INFO", "-");
            lastBackupText.setText("-");
        }
    }

    /**
     * Initializes the Google Drive API client after successful login.
     */
    public final void onSignInSuccess(GoogleSignInAccount account) {
        DriveSession.connect(this, account, this::onDriveConnected);
    }

    public final void onSignInFailed(ApiException e) {
        showLoggedOutView();
    }

    /**
     * Signs the user out from Google Drive and resets Drive service & UI.
     */
    public final void signOut() {
        SignInHelper.signOut(this, SignInHelper.defaultOptions(), () -> {
            DriveSession.clear();
            showLoggedOutView();
            TrackHelper.current().resetTrack("FETCHED_FILE");
            PrefHelper.getInstance().putString("FETCHED_FILE_INFO", "-");
            lastBackupText.setText("-");
        });
    }

    /**
     * Asks for confirmation before restoring the database from Google Drive.
     */
    public final void confirmRestore() {
        // The budget is charged when the dialog opens, so cancelling still counts as a request.
        if (allowRequest("LAST_DB_RESTORE")) {
            UiHelper.showDialog(
                    this,
                    "Alert!",
                    "Your local data will replace by the backup from Google Drive",
                    this::restoreDatabase
            );
        } else {
            UiHelper.showLongToast(this, "Too fast, don't request restore more than 2 times per minute!");
        }
    }

    /**
     * Called when the database is successfully restored.
     */
    public final void onRestoreSucceeded() {
        // LAST_DB_CHANGE_TIME is not updated here, so isDatabaseChanged still compares against the
        // time saved by the last backup.
        DatabaseSync.fetchDatabase(this::onLastFileFetched, this::onFetchFileFailed);
        UiHelper.showLongToast(this, "Restore successful!");
    }

    /**
     * Called when database restore fails.
     */
    public final void onRestoreFailed(Exception e) {
        UiHelper.showLongToast(this, "Restore failed. " + e.getMessage() + " , please try again!");
    }

    /**
     * Attempts to silently sign the user in if previously authenticated.
     */
    public final void signInSilently() {
        SignInHelper.silentSignIn(this, this::onSignInSuccess, this::showLoggedOutView);
    }

    /**
     * Called after Drive service is successfully connected.
     */
    public final void onDriveConnected(Drive driveService) {
        // Show UI with backup options
        backupLayout.setVisibility(View.VISIBLE);
        lastBackupText.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);

        // Fetch the backup file info only if enough time has passed since the last fetch
        int elapsedMinutes = 10;
        // The time is recorded before fetching, so a failed fetch also waits out the interval
        // unless onFetchFileFailed resets the key.
        if (TrackHelper.current().isElapsed("FETCHED_FILE", elapsedMinutes, 0)) {
            TrackHelper.current().recordTime("FETCHED_FILE");
            DatabaseSync.fetchDatabase(this::onLastFileFetched, this::onFetchFileFailed);
        }
    }

    /**
     * Checks whether the database file has changed since the last backup.
     */
    public final boolean isDatabaseChanged() {
        java.io.File dbFile = getDatabasePath("pomodoros_db");
        // File.lastModified() returns 0 for a missing file. With nothing stored, the default is
        // also 0, so a missing database counts as unchanged.
        long dbLastModified = dbFile.lastModified();
        Log.d("BackupActivity", "isDatabaseChanged: " + dbLastModified);

        long lastSyncedTime = PrefHelper.getInstance().getLong("LAST_DB_CHANGE_TIME", 0L);
        // Inequality rather than "newer than", so any change in mtime, including an older one,
        // triggers a backup.
        return dbLastModified != lastSyncedTime;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
