/*
 * Gathers the steps the screen tests share. They reset the app-wide singletons for the current
 * test's Application, make media players act as on a device, run Room work off the main thread,
 * and poll the main looper until background results arrive. Two more steps open a screen through
 * the timer's navigation drawer and tap a button inside a RecyclerView row. Every method is static
 * and the class cannot be created.
 */
package com.galbedex.podomoro.features;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.data.PomodoroDatabase;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.helper.PrefHelper;
import app.pomodoro.core.AppPreferences;

/** Shared steps of the screen tests. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** A fresh database and preference stores for this test's application. */
    public static void freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Each instance field is cleared before its getter or init runs, so the database and
        // preferences are built for this Application instead of an earlier test's.
        PomodoroDatabase.instance = null;
        PomodoroTimerApplication.database = PomodoroDatabase.getInstance(app);
        AppPreferences.instance = null;
        PrefHelper.instance = null;
        PrefHelper.init(app, "com.galbedex.podomoro");
    }

    /** Like a device: a player started before it is prepared throws, and no tone cannot be opened. */
    public static void realPlayerStates() {
        // With ASSERT, calling a player in the wrong state fails the test. This applies to each
        // player as it is created, so it must be set before the screen builds its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Opening that data source now throws an IOException, so code that plays it has to handle
        // the failure.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse("")), new IOException("no tone"));
    }

    /** Room refuses the main (test) thread. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        // Submits the work to a new single-thread executor and blocks until it finishes. A failure
        // inside the work comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Runs the main looper until the io work has come back and the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 5 s of wall time. The looper is idled before each check, so results
        // posted from io threads are delivered first.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after a failing condition, so a condition that holds on the last pass
            // still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Opens a screen from the timer's drawer and returns it started with the drawer's intent. */
    public static <T extends Activity> T openFromDrawer(int menuId, Class<T> screen) {
        // The timer screen binds its TimerService on start.
        System.setProperty("robolectric.bindRealServices", "true");
        MainTimerActivity main;
        try {
            main = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        } finally {
            // Cleared in finally, so later activity builds fall back to the default binding even
            // if setup throws.
            System.clearProperty("robolectric.bindRealServices");
        }
        // Calls the drawer's selection handler directly with the menu item, without opening the
        // drawer.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(menuId));
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(screen.getName()));
        // Building the screen from the recorded intent keeps the extras the drawer set.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a button of a list row. */
    public static void clickRowButton(RecyclerView list, int position, int buttonId) {
        // An unlaid RecyclerView has no view holders, so the list is measured and laid out at a
        // fixed exact size. After that, findViewHolderForAdapterPosition returns non-null for rows
        // that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(buttonId).performClick();
    }
}
