/*
 * Drives the new settings screen opened from the timer, and checks that its choices land in the
 * default SharedPreferences and are read back by a newly created TimerService. Set-up resets the
 * app singletons and ProfileManager, and makes the RxJava io and main-thread schedulers run work
 * on the calling thread, so every change is done before the next line. The helpers open the screen
 * the way the timer does, select spinner rows, and pick and confirm list dialog rows. Tear-down
 * resets the Rx plugins, so other tests keep their real schedulers.
 */
package com.galbedex.podomoro.features.setting_f3;

import com.galbedex.podomoro.features.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.finalweek10.android.musicpicker.ringtone.MusicPickerActivity;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.timer.MainTimerActivity;
import com.galbedex.podomoro.utils.TimerServiceWithVibration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.dialogs.SaveProfileDialog;
import app.dto.ConfigItem;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.TimerService;
import app.profile.ProfileManager;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The settings screen as the timer opens it: durations, switches and vibration, sound picks,
 * profiles and the free profile limit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingV3ActivityTest {

    /**
     * The same default store the screen writes to, used to check saved values.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // App-wide singletons keep the store of the first test's Application: point them at this one.
        System.setProperty("robolectric.bindRealServices", "true");
        ScreenTestSupport.freshApp();
        // ProfileManager is cleared as well, so profiles saved in an earlier test are not listed.
        ProfileManager.instance = null;
        // With trampoline, subscribeOn(io) work runs at once on the subscribing thread, so no
        // polling is needed.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Opens the settings from the timer screen, as its drawer does. */
    static SettingV3Activity openFromTimer() {
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        timer.openSettings();
        Intent intent = shadowOf(timer).getNextStartedActivity();
        assertEquals(SettingV3Activity.class.getName(), intent.getComponent().getClassName());
        SettingV3Activity settings = Robolectric.buildActivity(SettingV3Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /**
     * Setting a selection notifies its listener through a post, so the looper runs before the new
     * value is saved.
     */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static void pickAndConfirm(int row) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // A click on the child view at that row marks it as the choice. The positive button then
        // applies it.
        list.performItemClick(list.getChildAt(row), row, row);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void timerSettingsShowSavedValuesAndReachTheTimer() {
        // The duration is saved first, so the screen reads it when it opens.
        prefs.edit().putInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 20).apply();
        SettingV3Activity settings = openFromTimer();
        Spinner work = settings.findViewById(R.id.work_time_minutes);
        // The spinner rows begin at 1 minute, so 20 minutes sits at position 19.
        assertEquals(19, work.getSelectedItemPosition());

        // Position 9 therefore saves 10 minutes, which the checks below confirm.
        select(work, 9);
        Switch keepScreenOn = settings.findViewById(R.id.keep_screen_on);
        keepScreenOn.setChecked(false);
        settings.findViewById(R.id.bt_change_vibration_type).performClick();
        // Vibration row 2 is saved as 3. getVibrationType then maps it to the preset at index 2.
        pickAndConfirm(2);

        assertEquals(10, prefs.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0));
        assertFalse(prefs.getBoolean("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY", true));
        assertEquals(3, prefs.getInt("FINISH_VIBRATION_TYPE_PREFERENCE_KEY", 0));
        assertEquals(PresetTables.vibrationTypes[2].intValue(), SettingV3Activity.getVibrationType());
        TimerService timer = Robolectric.buildService(TimerServiceWithVibration.class).create().get();
        // A service created afterwards reads the saved 10 minutes, which gives 10 × 60000 = 600000
        // ms for the work phase.
        assertEquals(10 * 60000, timer.getPhaseDurationMillis(TimerService.Phase.WORK));
    }

    @Test
    public void pickedSoundUrisAreSavedAndPlayedByTheTimer() {
        // The storage permission is granted so the sound buttons start their pickers instead of
        // asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingV3Activity settings = openFromTimer();
        ShadowActivity shadow = shadowOf(settings);

        // The system sound is on but no tone was picked yet: testing it plays nothing.
        ScreenTestSupport.realPlayerStates();
        ((Switch) settings.findViewById(R.id.use_work_sound_finish_from_system_switch)).setChecked(true);
        settings.findViewById(R.id.btTestWorkFinishSound).performClick();
        // The tone URI is still unset, so the player cannot open it and is not playing.
        assertFalse(settings.mediaPlayer.isPlaying());

        // No gallery app here, so the music picker takes the file pick.
        settings.findViewById(R.id.btSelectWorkCustomBackgroundSound).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MusicPickerActivity.class.getName(), pick.getComponent().getClassName());
        Uri song = Uri.parse("content://media/external/audio/media/42");
        // The result is handed back by hand. The screen saves the returned data URI as the work
        // running sound.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(song));
        assertEquals(song.toString(), prefs.getString("SOUND_WORK_RUNNING_URI_PREFERENCE_KEY", ""));

        ((Switch) settings.findViewById(R.id.use_break_sound_finish_from_system_switch)).setChecked(true);
        settings.findViewById(R.id.btPickBreakFinishSoundFromSystem).performClick();
        Intent ringtones = shadow.getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, ringtones.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // The ringtone picker returns its choice in EXTRA_RINGTONE_PICKED_URI rather than in the
        // intent's data.
        shadow.receiveResult(ringtones, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), prefs.getString("SOUND_BREAK_FINISH_URI_PREFERENCE_KEY", ""));

        TimerService timer = Robolectric.buildService(TimerServiceWithVibration.class).create().get();
        // A new service reads the saved break tone back as the same Uri.
        assertEquals(tone, timer.getBreakFinishSoundUri());
    }

    @Test
    public void savedProfileAppliedRestoresItsValues() {
        SettingV3Activity settings = openFromTimer();
        Spinner work = settings.findViewById(R.id.work_time_minutes);
        // The profile is saved with the work time at 10 minutes (position 9).
        select(work, 9);

        settings.findViewById(R.id.btSaveSettingAsNewProfile).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof SaveProfileDialog);
        ((EditText) save.findViewById(R.id.edtInputDialogName)).setText("Deep work");
        save.findViewById(R.id.btInputDialogCreate).performClick();
        ShadowLooper.idleMainLooper();
        // A new profile appears first in the names list.
        assertEquals("Deep work", settings.profileNames[0]);

        // Position 29 changes the live setting to 30 minutes, so loading the profile shows a
        // change.
        select(work, 29);
        assertEquals(30, prefs.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0));
        settings.findViewById(R.id.btLoadSettingFromProfile).performClick();
        pickAndConfirm(0);
        // Applying the profile puts the spinner and the saved value back to 10 minutes.
        assertEquals(9, work.getSelectedItemPosition());
        assertEquals(10, prefs.getInt("TIME_WORK_DUARATION_PREFERENCE_KEY", 0));

        // The list survives a restart: a new screen reads it back from the preferences.
        ProfileManager.instance = null;
        SettingV3Activity again = openFromTimer();
        assertEquals(1, again.profiles.size());
        assertEquals(10, again.profiles.get(0).getInt("TIME_WORK_DUARATION_PREFERENCE_KEY"));
    }

    @Test
    public void withoutPurchaseTheFifthProfileIsTheLastFreeOne() {
        SettingV3Activity settings = openFromTimer();
        Button saveAsNew = settings.findViewById(R.id.btSaveSettingAsNewProfile);
        // The loop creates PresetTables.longBreakMinutes profiles through ProfileManager. Just
        // before the last one, it checks that save-as-new still opens the save dialog and then
        // closes it.
        for (int i = 0; i < PresetTables.longBreakMinutes; i++) {
            if (i == PresetTables.longBreakMinutes - 1) {
                saveAsNew.performClick();
                assertTrue(ShadowDialog.getLatestDialog() instanceof SaveProfileDialog);
                ShadowDialog.getLatestDialog().dismiss();
            }
            ProfileManager.getInstance(settings).createProfile(new ConfigItem(), "p" + i);
            // Runs the callback that adds the new profile to the screen's list.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(PresetTables.longBreakMinutes, settings.profiles.size());

        saveAsNew.performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Once the list is full, save-as-new shows a different dialog in place of the save dialog.
        assertFalse(shown instanceof SaveProfileDialog);
        assertTrue(shown.isShowing());
    }
}
