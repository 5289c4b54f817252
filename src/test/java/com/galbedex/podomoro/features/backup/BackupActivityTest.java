/*
 * Checks a backup and a restore from the backup screen against a LocalDriveServer in a temporary
 * folder. Set-up rebuilds the preference, tracking and database singletons for this Application
 * and sets the Drive root preference to the server's URL. Rows are written and read through the
 * Room DAO off the main thread, and results are awaited by polling toasts and views. Each test
 * opens the screen from the statistics menu and signs in by feeding the sign-in activity's result
 * back to the backup screen. Tear-down closes the server, clears the Drive session and closes the
 * database, so the next test starts empty.
 */
package com.galbedex.podomoro.features.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.data.PomodoroDatabase;
import com.galbedex.podomoro.features.statistic_f2.F2StatisticActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import app.core.cloud.drive.DriveSession;
import app.data.pomodoro.PomodoroEntity;
import app.pomodoro.core.DatabaseSync;
import app.helper.PrefHelper;
import app.helper.TrackHelper;
import drive.io.DriveFiles;
import localdrive.LocalDriveServer;

/** The backup screen, signed in through the sign-in stand-in, against the local Drive stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    /**
     * JUnit deletes the folder after each test, so the server's stored backups never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalDriveServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // App-wide singletons keep the first test's Application: start them again on this one.
        PrefHelper.instance = null;
        PrefHelper.init(app, "com.galbedex.podomoro");
        TrackHelper.instance = null;
        TrackHelper.getInstance(app);
        PomodoroDatabase.instance = null;
        PomodoroTimerApplication.database = PomodoroDatabase.getInstance(app);
        // The server stores its files under the new "drive" folder.
        server = LocalDriveServer.start(folder.newFolder("drive"), 0);
        // commit is used rather than apply, so the URL is written before any screen reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("DRIVE_ROOT_URL_PREFERENCE_KEY", server.rootUrl()).commit();
    }

    @After
    public void tearDown() {
        server.close();
        // Without this, the next test would begin with the Drive session already signed in.
        DriveSession.clear();
        // The database is rebuilt in setUp, so closing it here ends this test's connection.
        PomodoroTimerApplication.database.close();
    }

    /**
     * Room rejects DAO calls on the main thread, so each call runs on a fresh executor and this
     * method blocks for the result.
     */
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before idling, and the deadline is 10 s. A timeout reports the
        // latest toast, which usually holds the error the screen showed.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void insert(String id, int minutes) throws Exception {
        PomodoroEntity pomodoro = new PomodoroEntity();
        pomodoro.setId(id);
        pomodoro.setPeriodName("Focus");
        pomodoro.setPeriodType("WORK");
        pomodoro.setPeriodMinutes(minutes);
        // The timestamp is derived from the minutes, so each row differs: 25 minutes gives 25000
        // ms.
        pomodoro.setCreateAtTimestamp(1000L * minutes);
        offMain(() -> {
            PomodoroTimerApplication.database.pomodoroDao().insert(pomodoro);
            return null;
        });
    }

    /**
     * Returns each row as "id:minutes", sorted in natural order, so lists compare regardless of
     * database order. For example, rows a/25 and b/20 give ["a:25", "b:20"].
     */
    private static List<String> rows() throws Exception {
        List<String> rows = new ArrayList<>();
        for (PomodoroEntity p : offMain(() -> PomodoroTimerApplication.database.pomodoroDao().getAll().blockingGet())) {
            rows.add(p.getId() + ":" + p.getPeriodMinutes());
        }
        rows.sort(null);
        return rows;
    }

    /** Opens the backup screen from the statistics menu, signed out, and signs in the local account. */
    private static BackupActivity openAndSignIn() throws Exception {
        F2StatisticActivity stats = Robolectric.buildActivity(F2StatisticActivity.class).setup().get();
        shadowOf(stats).clickMenuItem(R.id.menu_item_backup);
        Intent intent = shadowOf(stats).getNextStartedActivity();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        // The login layout is visible here, so the screen opened signed out.
        assertEquals(View.VISIBLE, backup.loginLayout.getVisibility());

        backup.loginButton.performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(backup).getNextStartedActivityForResult();
        // The sign-in activity is only created, which gives it its result code and intent, and
        // that result is then delivered to the backup screen by hand.
        ActivityController<SignInHubActivity> hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create();
        shadowOf(backup).receiveResult(signIn.intent, shadowOf(hub.get()).getResultCode(), shadowOf(hub.get()).getResultIntent());
        // "-" as the last-backup text shows the signed-in screen found no earlier backup.
        waitFor(() -> backup.backupLayout.getVisibility() == View.VISIBLE && "-".equals(backup.lastBackupText.getText().toString()));
        return backup;
    }

    @Test
    public void backupThenRestoreBringsBackTheSameRows() throws Exception {
        insert("a", 25);
        insert("b", 20);
        // The rows are captured before any backup, so they are the snapshot the restore must
        // return to.
        List<String> backedUp = rows();
        BackupActivity backup = openAndSignIn();

        backup.backupButton.performClick();
        waitFor(() -> "Backup successful!".equals(ShadowToast.getTextOfLatestToast())
                && backup.lastBackupText.getText().toString().endsWith("kB"));
        backup.backupButton.performClick();
        // A second backup with nothing changed is refused at once, without a wait.
        assertEquals("Local data is not changed since last backup!", ShadowToast.getTextOfLatestToast());

        // Row c is added after the backup, so a correct restore must remove it.
        insert("c", 5);
        backup.restoreButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Restore successful!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backedUp, rows());
        // The restore then refetches the backup's info: let it land before signing out.
        FutureTask<Void> drained = new FutureTask<>(() -> null);
        DriveFiles.instance().executor.execute(drained);
        drained.get();
        ShadowLooper.idleMainLooper();

        // Signing out sends the screen back to its login layout and resets the last-backup text.
        shadowOf(backup).clickMenuItem(R.id.menu_item_logout_backup);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, backup.loginLayout.getVisibility());
        assertEquals("-", backup.lastBackupText.getText().toString());
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
        // Signed out, a backup lookup fails at once and says so.
        List<Exception> failures = new ArrayList<>();
        // A success callback would fail the test, and exactly one error is expected. This shows
        // the lookup reports through the error callback before it returns.
        DatabaseSync.fetchDatabase(file -> fail(), failures::add);
        assertEquals(1, failures.size());
    }

    /**
     * With no backup on the server, a restore must fail and leave the local rows untouched.
     */
    @Test
    public void restoreWithoutABackupFailsAndKeepsLocalRows() throws Exception {
        insert("a", 25);
        BackupActivity backup = openAndSignIn();

        backup.restoreButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Restore failed."));
        assertEquals(List.of("a:25"), rows());
    }
}
