/*
 * Runs the timer screen against a real TimerServiceWithVibration that Robolectric creates and
 * binds by hand. Set-up creates the service, registers its binder for bindService, and then builds
 * the activity. Each test presses controls and reads the service's phase and state or the saved
 * preferences. After each test the service is destroyed, so no test sees a timer left from
 * another.
 */
package com.galbedex.podomoro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.utils.TimerServiceWithVibration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.pomodoro.core.TimerService;
import app.timer.ring.RippleRenderer;

/**
 * The activity and the service share one TimerService object, so a button press can be checked
 * directly against getState and getPhase.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {
    private Application app;
    private ServiceController<TimerServiceWithVibration> serviceController;
    private TimerService service;
    private TimerActivity activity;

    @Before
    public void startByExplicitIntent() {
        app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(TimerServiceWithVibration.class);
        // Every media source is given a 100 ms duration and no preparation delay, so the service's
        // players can prepare without real audio files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        service = serviceController.create().get();
        // This must come before the activity is built: once the component is registered, the
        // activity's bindService call on start receives this service's binder instead of finding
        // nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TimerServiceWithVibration.class), service.onBind(null));
        activity = Robolectric.buildActivity(TimerActivity.class, new Intent(app, TimerActivity.class)).setup().get();
        // Runs the callbacks posted during setup, such as the service connection, before any test
        // presses a button.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopService() {
        serviceController.destroy();
    }

    @Test
    public void startButtonRunsTheServiceAndSkipAndStopDriveIt() throws Exception {
        activity.findViewById(R.id.startPauseButton).performClick();
        // The start button both starts the service through startService and sets it running, which
        // is why both checks pass after a single click.
        assertEquals(TimerServiceWithVibration.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TimerService.State.STARTED, service.getState());

        activity.findViewById(R.id.skipButton).performClick();
        // The period label is updated through a posted callback, so the looper has to run before
        // the text reflects the break.
        ShadowLooper.idleMainLooper();
        assertEquals(TimerService.Phase.BREAK, service.getPhase());
        assertEquals(app.getString(R.string.timer_text_break_time_text),
                ((TextView) activity.findViewById(R.id.currentPeriodTextView)).getText().toString());

        // Stop runs on a worker thread and resets the cycle to a stopped focus period.
        activity.findViewById(R.id.stopButton).performClick();
        // Polls for up to 300 × 10 ms = 3 s, because the stop runs on another thread and the main
        // thread cannot be idled to wait for it.
        for (int i = 0; i < 300 && service.getPhase() != TimerService.Phase.WORK; i++) {
            Thread.sleep(10);
        }
        assertEquals(TimerService.Phase.WORK, service.getPhase());
        assertEquals(TimerService.State.STOPPED, service.getState());
    }

    @Test
    public void sessionNameDialogRenamesTheFocusSession() {
        activity.findViewById(R.id.ibtEditTag).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFocusName)).setText("Deep work");
        // Saving copies the typed name into the tag label on the timer screen.
        dialog.findViewById(R.id.btSaveSessionName).performClick();

        assertEquals("Deep work", ((TextView) activity.findViewById(R.id.tvCurrentTag)).getText().toString());
    }

    @Test
    public void menuOpensTheStyleSheetWhoseButtonsPickRingStyleAndTheme() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(activity).clickMenuItem(R.id.menu_style);
        // The sheet only reaches STATE_EXPANDED after its animation, so the looper is advanced by
        // a second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.bottomSheet.getState());

        activity.findViewById(R.id.buttonPulse).performClick();
        // The pulse button stores style 3 and swaps the timer view's drawing to RippleRenderer at
        // once.
        assertEquals(3, prefs.getInt("TIMER_STYLE_PREFERENCE_KEY", 0));
        assertTrue(activity.timerView.getWatchDrawAlgorithm() instanceof RippleRenderer);

        shadowOf(activity).clickMenuItem(R.id.settings_menu);
        // The settings menu item launches SettingsActivity. Robolectric records the launch rather
        // than performing it, so the style sheet stays usable for the theme check.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The theme row at adapter position 2 saves theme 2, so the saved value here equals the
        // row index.
        activity.themeRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, prefs.getInt("THEME_STYLE_PREFERENCE_KEY", 0));
    }
}
