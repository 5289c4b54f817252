/*
 * Runs the launcher's timer screen bound to the real TimerService, with the clock, media player,
 * vibrator and database all under test control. setUp turns on real service binding and records
 * every sound source prepared. It also resets the preference, sound and vibrator singletons and
 * opens a fresh database, so earlier tests leave nothing behind. open starts the screen from the
 * launcher intent with the given extras and idles the main looper so the binding completes. The
 * tests then act through views, menus and notification actions, advance the system clock, and poll
 * with await until the service's tick thread and the main looper catch up. tearDown resets the
 * timer and clears the property and the PrefHelper instance.
 */
package com.galbedex.podomoro.features.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.data.PomodoroDatabase;
import com.galbedex.podomoro.features.setting_f3.SettingV3Activity;
import com.galbedex.podomoro.features.statistic_f2.F2StatisticActivity;
import com.galbedex.podomoro.features.tag.TagActivity;
import com.galbedex.podomoro.features.tasker.TaskerActivity;
import com.galbedex.podomoro.features.todo.TodoActivity;
import com.galbedex.podomoro.features.upgrade.UpgradeActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import app.data.pomodoro.PomodoroEntity;
import app.helper.PrefHelper;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.SoundPlayer;
import app.pomodoro.core.TimerService;
import app.pomodoro.core.TimerService.Phase;
import app.pomodoro.core.TimerService.State;
import app.pomodoro.core.VibratorHelper;
import app.tag.Tag;
import app.timer.ring.BlankPainter;
import app.timer.ring.DotRingPainter;
import app.timer.ring.PlainRingPainter;
import app.todo.Todo;

/**
 * The timer screen as the launcher opens it, bound to the real timer service. The service reads
 * the time through Robolectric's clock (app.pomodoro.core is instrumented), so advancing the clock
 * lets a period run out; its tick thread then picks the change up within a second.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.pomodoro.core"})
public class MainTimerActivityTest {
    // One default focus period: 25 × 60,000 ms = 1,500,000 ms.
    private static final int FOCUS_MILLIS = 25 * 60000;
    private Application app;
    private SharedPreferences prefs;
    private MainTimerActivity activity;
    // Sound sources are recorded by the media info provider, which can run off the test thread, so
    // the list is copy-on-write.
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Without this property, Robolectric does not connect bindService to the real
        // TimerService.
        System.setProperty("robolectric.bindRealServices", "true");
        // Every sound is given a 100 ms duration and recorded, so a test can check later which one
        // played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        SoundPlayer.instance = null;
        VibratorHelper.instance = null;
        // a database of this test's own, not the one an earlier test left open
        PomodoroTimerApplication.database.close();
        PomodoroDatabase.instance = null;
        PomodoroTimerApplication.database = PomodoroDatabase.getInstance(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        // The timer is reset if the screen was bound, so a running period does not keep ticking
        // into the next test.
        if (activity != null && activity.timerController != null) {
            activity.timerController.resetTimer();
        }
        System.clearProperty("robolectric.bindRealServices");
        // PrefHelper keeps the store of this test's Application, chosen language included.
        PrefHelper.instance = null;
    }

    private MainTimerActivity open(Intent extras) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtras(extras);
        ActivityController<MainTimerActivity> controller = Robolectric.buildActivity(MainTimerActivity.class, launch).setup();
        // Idling runs the service-connection callbacks, so timerController is set when this
        // returns.
        ShadowLooper.idleMainLooper();
        activity = controller.get();
        return activity;
    }

    private TimerService service() {
        return activity.timerController;
    }

    // Polls up to 300 times with 10 ms sleeps, which is about three seconds, and idles the main
    // looper on each pass. Work the tick thread posts to the main thread is run that way. Finally
    // it asserts the condition once more.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    // Runs work on a new single worker thread and blocks for the result, because the database
    // queries are run off the main thread; a failure arrives wrapped by Future.get.
    private static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    private void select(int menuItemId) {
        // The drawer item is fired as if tapped, and the looper is idled so its handler starts the
        // next activity.
        activity.navigationView.getMenu().performIdentifierAction(menuItemId, 0);
        ShadowLooper.idleMainLooper();
    }

    // Gives the class name for explicit intents, and otherwise the data URI, which is how the rate
    // and feedback items are checked.
    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void opensFromTheLauncherWithItsViewsAndDrawer() {
        open(new Intent());
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals("Focus time", activity.currentPeriodText.getText().toString());
        assertEquals("Focus", activity.currentTagText.getText().toString());
        assertEquals("4 sessions until long break", activity.sessionsUntilBigBreakText.getText().toString());
        // A freshly opened screen shows the whole focus period, and the default ring painter is
        // PlainRingPainter.
        assertEquals(FOCUS_MILLIS, activity.timerView.timeMillisRemaining);
        assertTrue(activity.timerView.getWatchDrawAlgorithm() instanceof PlainRingPainter);
        assertEquals(View.VISIBLE, activity.tagCard.getVisibility());
        assertEquals(View.INVISIBLE, activity.todoCard.getVisibility());
        assertEquals(View.INVISIBLE, activity.stopButton.getVisibility());

        select(R.id.menu_manage_todo);
        assertEquals(TodoActivity.class.getName(), nextStarted());
        select(R.id.menu_manage_tag);
        assertEquals(TagActivity.class.getName(), nextStarted());
        select(R.id.chart_menu);
        assertEquals(F2StatisticActivity.class.getName(), nextStarted());
        select(R.id.settings_menu);
        assertEquals(SettingV3Activity.class.getName(), nextStarted());
        select(R.id.menu_manage_tasker);
        assertEquals(TaskerActivity.class.getName(), nextStarted());
        select(R.id.menu_item_payment);
        assertEquals(UpgradeActivity.class.getName(), nextStarted());
        select(R.id.menu_rate_it);
        assertEquals("market://details?id=com.example.podomoro", nextStarted());
        select(R.id.feedback);
        assertEquals("market://details?id=com.example.podomoro", nextStarted());
    }

    @Test
    public void runsPausesResumesSkipsAndStopsAPomodoro() throws Exception {
        Intent fromTodos = new Intent().putExtra("action_start", "start");
        open(fromTodos);
        // the todo list's start extra starts the timer once the service is bound
        assertEquals(State.STARTED, service().getState());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        // After one minute of fake clock the remaining time must be between 1,440,000 ms and
        // 1,439,001 ms, which allows for the tick arriving up to a second late.
        await(() -> activity.timerView.timeMillisRemaining <= FOCUS_MILLIS - 60000
                && activity.timerView.timeMillisRemaining > FOCUS_MILLIS - 61000);

        // The service's foreground notification offers Pause as its first action, and sending its
        // PendingIntent must pause both the service and the screen.
        Notification running = shadowOf(service()).getLastForegroundNotification();
        assertEquals("Pause", running.actions[0].title.toString());
        running.actions[0].actionIntent.send();
        await(() -> service().getState() == State.PAUSED && activity.timerState == State.PAUSED);

        activity.startPauseButton.performClick();
        await(() -> service().getState() == State.STARTED);
        // Skipping a running focus period moves to the break, stopped, and that makes the stop
        // button visible.
        activity.skipButton.performClick();
        await(() -> activity.currentPeriodText.getText().toString().equals("Break time"));
        assertEquals(State.STOPPED, service().getState());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());

        activity.stopButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming stop sends the cycle back to the first focus period with a count of 0.
        await(() -> service().getPhase() == Phase.WORK && service().getCycleCount() == 0
                && service().getState() == State.STOPPED);
        List<PomodoroEntity> saved = offMain(() -> PomodoroTimerApplication.database.pomodoroDao().getAll().blockingGet());
        // Nothing was saved, because the focus period was skipped and never ran out.
        assertTrue(saved.isEmpty());
    }

    @Test
    public void longBreakComesAfterTheSetNumberOfFocusPeriods() {
        // With two focus periods before the long break, skipping four times gives WORK, BREAK,
        // WORK, BIG_BREAK and then WORK.
        prefs.edit().putInt("MODE_SESSION_UNTIL_BIG_BREAK_PREFERENCE_KEY", 2).commit();
        open(new Intent());
        StringBuilder order = new StringBuilder(service().getPhase().name());
        for (int i = 0; i < 4; i++) {
            service().skipPhase();
            order.append(' ').append(service().getPhase().name());
        }
        assertEquals("WORK BREAK WORK BIG_BREAK WORK", order.toString());
    }

    @Test
    public void finishedFocusIsSavedCountedAlertedAndTheBreakStartsItself() throws Exception {
        Todo todo = new Todo();
        todo.setId("todo-1");
        todo.setName("Write report");
        todo.setStatus("undone");
        offMain(() -> { PomodoroTimerApplication.database.todoDao().insert(todo); return null; });
        prefs.edit().putString("CURRENT_TODO_SESSION_KEY", "todo-1")
                .putString("FOCUS_SESSION_NAME_KEY", "Reading")
                .putInt("FINISH_VIBRATION_TYPE_PREFERENCE_KEY", 3)
                .putBoolean("MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY", true)
                .putInt("TIME_DELAY_PREFERENCE_KEY", 0).commit();
        open(new Intent());
        activity.startPauseButton.performClick();
        // Advancing the fake clock by the whole 25 minutes lets the period run out on the
        // service's tick thread.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(25));
        await(() -> service().getPhase() == Phase.BREAK && service().getState() == State.STARTED);

        List<PomodoroEntity> saved = offMain(() -> PomodoroTimerApplication.database.pomodoroDao().getAll().blockingGet());
        assertEquals(1, saved.size());
        assertEquals("Reading", saved.get(0).getPeriodName());
        assertEquals("WORK", saved.get(0).getPeriodType());
        // getPeriodMinutes holds the length in milliseconds here: 1,500,000.
        assertEquals(FOCUS_MILLIS, saved.get(0).getPeriodMinutes());
        await(() -> {
            try {
                return offMain(() -> PomodoroTimerApplication.database.todoDao().findById("todo-1")).getNumberPomodoroDone() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // the bell at the end, and the chosen vibration pattern
        assertTrue(played.contains(DataSource.toDataSource(app, Uri.parse("android.resource://com.galbedex.podomoro/" + R.raw.bell_school))));
        // Vibration type 3 gives a pattern whose second element, the first vibrate duration, is
        // 500 ms.
        assertEquals(500, shadowOf(app.getSystemService(android.os.Vibrator.class)).getPattern()[1]);
        assertEquals("Break time", activity.currentPeriodText.getText().toString());
    }

    @Test
    public void styleSheetButtonsChangeTheRingAndEachPhaseHasItsBackground() {
        // The small-break background preference is set to 3 before opening; the break background
        // is checked against it at the end of the test.
        prefs.edit().putInt("TIMER_BACKGROUND_SMALL_BREAK_PREFERENCE_KEY", 3).commit();
        open(new Intent());
        select(R.id.menu_style);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheetBehavior.getState());
        activity.miuiStyleButton.performClick();
        ShadowLooper.idleMainLooper();
        // The MIUI button stores style 1 and switches the ring to DotRingPainter; the mono button
        // switches it to BlankPainter.
        assertEquals(1, prefs.getInt("TIMER_STYLE_PREFERENCE_KEY", 0));
        assertTrue(activity.timerView.getWatchDrawAlgorithm() instanceof DotRingPainter);
        activity.monoStyleButton.performClick();
        assertTrue(activity.timerView.getWatchDrawAlgorithm() instanceof BlankPainter);

        activity.timerView.setWatchDrawAlgorithm(0);
        // 20 min left of 25 means 5/25 has passed, and 270 × 0.2 = 54 degrees.
        activity.timerView.showStarted(20 * 60000, FOCUS_MILLIS);
        // a fifth of the period is over: a fifth of the 270 degree ring
        assertEquals(54f, activity.timerView.getCurrentArcSweepAngle(), 0.01f);

        // The focus background is plain black; skipping into the break swaps it for the green
        // gradient drawable.
        assertEquals(R.color.md_black_1000, shadowOf(activity.mainLayout.getBackground()).getCreatedFromResId());
        activity.skipButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.drawable_green_gradient, shadowOf(activity.mainLayout.getBackground()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void sessionDialogSetsNamesAndTodoAndMarkDoneFinishesIt() throws Exception {
        Todo todo = new Todo();
        todo.setId("todo-2");
        todo.setName("Read chapter");
        todo.setStatus("undone");
        Tag tag = new Tag();
        tag.setId("tag-1");
        tag.setName("Study");
        offMain(() -> {
            PomodoroTimerApplication.database.todoDao().insert(todo);
            PomodoroTimerApplication.database.tagDao().insert(tag);
            return null;
        });
        open(new Intent());
        activity.currentTagText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner focus = dialog.findViewById(R.id.spFocusTag);
        Spinner todos = dialog.findViewById(R.id.spTodo);
        await(() -> focus.getCount() == 3 && todos.getCount() == 2);
        focus.setSelection(2);
        todos.setSelection(1);
        View save = dialog.findViewById(R.id.btSaveSessionName);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        assertTrue(save.getWidth() > 0 && at[0] + save.getWidth() <= dialog.getWindow().getDecorView().getWidth());
        save.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Study", prefs.getString("FOCUS_SESSION_NAME_KEY", ""));
        assertEquals("todo-2", prefs.getString("CURRENT_TODO_SESSION_KEY", ""));
        await(() -> activity.todoNameText.getText().toString().equals("Read chapter"));
        assertEquals(View.VISIBLE, activity.todoCard.getVisibility());

        activity.tagMarkButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", prefs.getString("CURRENT_TODO_SESSION_KEY", null));
        assertEquals(View.VISIBLE, activity.tagCard.getVisibility());
        await(() -> {
            try {
                return "done".equals(offMain(() -> PomodoroTimerApplication.database.todoDao().findById("todo-2")).getStatus());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void screenSettingsApplyAndTheLanguageDialogChangesTheLanguage() {
        open(new Intent());
        int flags = activity.getWindow().getAttributes().flags;
        // Both keep-screen-on and full-screen are on by default.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The flags are cleared without reopening the screen, so the screen applies these two
        // preferences as soon as they are committed.
        prefs.edit().putBoolean("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY", false)
                .putBoolean("THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY", false).commit();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        select(R.id.menu_item_locale);
        androidx.appcompat.app.AlertDialog languages = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Position 3 of the language list is French; after OK the application's configuration
        // locale is "fr".
        languages.getListView().performItemClick(null, 3, 3);
        languages.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
        // A screen opened again after the change shows the French label for the focus period.
        open(new Intent());
        assertEquals("Temps de concentration", activity.currentPeriodText.getText().toString());
    }
}
