/*
 * Runs a settings screen for a work/break session timer. It reads each stored preference, shows it
 * in a switch, spinner or label, and writes user changes back to the same SharedPreferences store.
 * Values flow from preferences into views during onCreate, and back out on every toggle, spinner
 * pick or dialog OK. While the screen is resumed, onSharedPreferenceChanged turns those writes
 * into a theme rebuild, calls to applyKeepScreenOn or applyFullScreen, or refreshed labels. Sound
 * choices are stored either as 1-based indexes into PresetTables arrays or as URI strings returned
 * by pickers started with request codes 1001 to 1004. Previews play through a shared Ringtone or
 * MediaPlayer, and the timed ones are stopped by one of two Timers, which are replaced whenever
 * they are cancelled.
 */
package com.galbedex.podomoro.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.timer.BaseActivity;
import app.dialogs.CreditsDialog;
import app.pomodoro.core.AppPreferences;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.ThemeManager;
import app.helper.UiHelper;
import app.locale.AppInitializer;

import com.finalweek10.android.musicpicker.ringtone.MusicPickerActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galbedex.podomoro.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for the views wired in setupClickListeners and as the preference
 * change listener registered in onResume.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so every instance and getPreferences share one default SharedPreferences. It is
     * assigned in onCreate before any view binding reads it, and nearly every method here
     * dereferences it.
     */
    public static SharedPreferences preferences;
    public Toolbar toolbar;
    public Spinner delaySpinner, finishSoundChannelSpinner, workTimeSpinner, smallBreakTimeSpinner, bigBreakTimeSpinner,
            sessionsUntilBigBreakSpinner;

    public Switch fullScreenSwitch, darkModeSwitch, workSoundRunningSwitch, keepScreenOnSwitch, workSoundFinishSwitch, sessionAutoNextSwitch,
            breakSoundFinishSwitch, breakSoundRunningSwitch, useCustomWorkSoundSwitch, useCustomBreakSoundSwitch, useWorkFinishSoundFromSystemSwitch,
            useBreakFinishSoundFromSystemSwitch;
    public Button pickWorkRunningSoundButton, pickBreakRunningSoundButton, pickWorkFinishSoundButton, pickBreakFinishSoundButton,
    pickWorkFinishSoundFromSystemButton, pickBreakFinishSoundFromSystemButton, testWorkFinishSoundButton, testBreakFinishSoundButton,
            selectWorkCustomSoundButton, selectBreakCustomSoundButton;
    public TextView pickWorkRunningSoundName, workCustomSoundName, pickBreakRunningSoundName, breakCustomSoundName, pickWorkFinishSoundName,
            pickBreakFinishSoundName, pickWorkFinishSoundNameFromSystem, pickBreakFinishSoundNameFromSystem;

    public TextView versionText, callToActionText, creditsText;

    /**
     * Ringtone currently previewed from the sound dialogs; replaced on each row tap and stopped by
     * stopRingtone or by a runningTimer task.
     */
    public Ringtone ringtone;
    /**
     * Stops running-sound previews 5000 ms after they start. stopRingtone swaps in a fresh Timer
     * after cancelling, because a cancelled Timer rejects new schedule calls.
     */
    public Timer runningTimer = new Timer();
    /**
     * Stops the MediaPlayer test preview after getPreviewDurationMs; resetMediaPlayer replaces it
     * after cancelling, for the same reason.
     */
    public Timer finishTimer = new Timer();

    /**
     * Set by the list spinner to the value stored under its key just before the new choice is
     * saved, or -1 if nothing was stored.
     */
    public int selectedIndex;
    /**
     * Created lazily by resetMediaPlayer on the first test preview and reused after that; released
     * in onDestroy.
     */
    public MediaPlayer mediaPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the layout
        // inflates with the chosen style and language. The recreate() call after a dark-mode
        // change runs this path again.
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.AppThemeDark);
        themeManager.setLightStyle(R.style.AppThemeLight);
        themeManager.applyDarkModeTheme();
        AppInitializer.applySavedLocale(this);
        // Must be set before initViews and setupPreferenceValues, which read it to fill every
        // view.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());


        // Views are looked up first because setupPreferenceValues and setupClickListeners
        // dereference the fields it fills.
        initViews();
        setupPreferenceValues();

        setupClickListeners();
        // Runs once at start; onSharedPreferenceChanged calls it again whenever the keep-screen-on
        // key changes.
        applyKeepScreenOn();

    }

    /**
     * Layout inflated by onCreate. A subclass can override it as long as every id looked up in
     * initViews exists in the new layout.
     */
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Fills every view field and turns on the toolbar's up arrow, which onOptionsItemSelected maps
     * to back navigation. getSupportActionBar() is read after setSupportActionBar so it refers to
     * this toolbar.
     */
    public void initViews() {
        toolbar = findViewById(R.id.setting_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        delaySpinner = findViewById(R.id.sp_session_delay);
        finishSoundChannelSpinner = findViewById(R.id.sp_finish_sound_channel);

        workTimeSpinner = findViewById(R.id.work_time_minutes);
        smallBreakTimeSpinner = findViewById(R.id.small_break_time_minutes);
        bigBreakTimeSpinner = findViewById(R.id.big_break_time_minutes);
        sessionsUntilBigBreakSpinner = findViewById(R.id.sessions_until_big_break);

        pickWorkRunningSoundName = findViewById(R.id.tvPickWorkRunningSoundName);
        pickWorkRunningSoundButton = findViewById(R.id.btPickWorkRunningSound);
        pickBreakRunningSoundName = findViewById(R.id.tvPickBreakRunningSoundName);
        pickBreakRunningSoundButton = findViewById(R.id.btPickBreakRunningSound);
        pickWorkFinishSoundName = findViewById(R.id.tvPickWorkFinishSoundName);
        pickWorkFinishSoundButton = findViewById(R.id.btPickWorkFinishSound);
        pickBreakFinishSoundName = findViewById(R.id.tvPickBreakFinishSoundName);
        pickBreakFinishSoundButton = findViewById(R.id.btPickBreakFinishSound);
        pickWorkFinishSoundNameFromSystem = findViewById(R.id.tvPickWorkFinishSoundNameFromSystem);
        pickWorkFinishSoundFromSystemButton = findViewById(R.id.btPickWorkFinishSoundFromSystem);
        pickBreakFinishSoundNameFromSystem = findViewById(R.id.tvPickBreakFinishSoundNameFromSystem);
        pickBreakFinishSoundFromSystemButton = findViewById(R.id.btPickBreakFinishSoundFromSystem);


        versionText = findViewById(R.id.version_name);
        callToActionText = findViewById(R.id.call_to_action);
        creditsText = findViewById(R.id.credits);

        fullScreenSwitch = findViewById(R.id.enable_full_screen_mode);
        darkModeSwitch = findViewById(R.id.enable_dark_mode);
        workSoundRunningSwitch = findViewById(R.id.enable_working_session_sound_switch);
        keepScreenOnSwitch = findViewById(R.id.keep_screen_on);
        workSoundFinishSwitch = findViewById(R.id.work_sound_finish_switch);
        sessionAutoNextSwitch = findViewById(R.id.enable_session_auto_next);
        breakSoundFinishSwitch = findViewById(R.id.enable_break_session_end_sound_switch);
        breakSoundRunningSwitch = findViewById(R.id.sound_break_running_enable_switch);
        useWorkFinishSoundFromSystemSwitch = findViewById(R.id.use_work_sound_finish_from_system_switch);
        useBreakFinishSoundFromSystemSwitch = findViewById(R.id.use_break_sound_finish_from_system_switch);
        selectWorkCustomSoundButton = findViewById(R.id.btSelectWorkCustomBackgroundSound);
        selectBreakCustomSoundButton = findViewById(R.id.btSelectBreakCustomBackgroundSound);

        breakCustomSoundName = findViewById(R.id.tvCustomBreakSoundName);
        workCustomSoundName = findViewById(R.id.tvCustomWorkSoundName);

        useCustomWorkSoundSwitch = findViewById(R.id.use_custom_work_session_sound_switch);
        useCustomBreakSoundSwitch = findViewById(R.id.use_custom_break_session_sound_switch);

        testWorkFinishSoundButton = findViewById(R.id.btTestWorkFinishSound);
        testBreakFinishSoundButton = findViewById(R.id.btTestBreakFinishSound);
    }

    /**
     * Returns the activity itself; the sound dialogs build their AlertDialog from it.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Binds every switch, spinner and sound label to its preference key, with the default used
     * when the key is absent. Each binder both shows the stored value and installs a listener that
     * writes changes back.
     */
    public void setupPreferenceValues() {
        //Setting Version textview
        versionText.setText("pomodoro.09-04-22.V5.5");

        //bind Switch values
        bindSwitchPreference(fullScreenSwitch, "THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(darkModeSwitch, "THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false);
        bindSwitchPreference(workSoundRunningSwitch, "SOUND_WORK_RUNNING_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(keepScreenOnSwitch, "THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(workSoundFinishSwitch, "SOUND_WORK_FINISH_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(breakSoundFinishSwitch, "SOUND_BREAK_FINISH_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(sessionAutoNextSwitch, "MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY", false);
        bindSwitchPreference(breakSoundRunningSwitch, "SOUND_BREAK_RUNNING_ENABLE_PREFERENCE_KEY", true);
        bindSwitchPreference(useCustomWorkSoundSwitch, "USE_CUSTOM_SOUND_WORK_RUNNING_PREFERENCE_KEY", false);
        bindSwitchPreference(useCustomBreakSoundSwitch, "USE_CUSTOM_SOUND_BREAK_RUNNING_PREFERENCE_KEY", false);
        bindSwitchPreference(useWorkFinishSoundFromSystemSwitch, "USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);
        bindSwitchPreference(useBreakFinishSoundFromSystemSwitch, "USE_BREAK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);

        //Bind Values
        bindListSpinner(finishSoundChannelSpinner, "FINISH_SOUND_STREAM_TYPE_PREFERENCE_KEY", 0, PresetTables.streamTypeNames);

        // Unit spinners list 1..max with a unit word, and the stored int is the number itself.
        // Here the delay defaults to 5 out of 1 to 45 seconds, so a stored 5 selects position 4.
        bindUnitSpinner(delaySpinner, "TIME_DELAY_PREFERENCE_KEY", 5, 45,
                "second", "seconds");
        bindUnitSpinner(workTimeSpinner, "TIME_WORK_DUARATION_PREFERENCE_KEY", 25, 120,
                getString(R.string.unit_minute_text), getString(R.string.unit_minutes_text));
        bindUnitSpinner(smallBreakTimeSpinner, "TIME_SMALL_BREAK_DUARATION_PREFERENCE_KEY", 5, 60,
                getString(R.string.unit_minute_text), getString(R.string.unit_minutes_text));
        bindUnitSpinner(bigBreakTimeSpinner, "TIME_BIG_BREAK_DUARATION_PREFERENCE_KEY", 15, 120,
                getString(R.string.unit_minute_text), getString(R.string.unit_minutes_text));
        bindUnitSpinner(sessionsUntilBigBreakSpinner, "MODE_SESSION_UNTIL_BIG_BREAK_PREFERENCE_KEY", 4, 10,
                getString(R.string.unit_session_text), getString(R.string.unit_sessions_text));

        // Running-sound keys hold a 1-based index into the matching names table; the default 1
        // shows the first name. The button opens a single-choice dialog that previews each row.
        setupRunningSoundPicker(pickWorkRunningSoundButton, pickWorkRunningSoundName, "SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.tickingSoundNames);
        setupRunningSoundPicker(pickBreakRunningSoundButton, pickBreakRunningSoundName, "SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.breakSoundNames);

        // Both finish-sound pickers take their names from PresetTables.workSoundNames. Previews
        // and getWorkFinishSoundUri/getBreakFinishSoundUri resolve the stored index through
        // PresetTables.workSoundIds.
        setupFinishSoundPicker(pickWorkFinishSoundButton, pickWorkFinishSoundName, "SOUND_WORK_FINISH_PREFERENCE_KEY", 1, PresetTables.workSoundNames);
        setupFinishSoundPicker(pickBreakFinishSoundButton, pickBreakFinishSoundName, "SOUND_BREAK_FINISH_PREFERENCE_KEY", 1, PresetTables.workSoundNames);

        // Custom background sound labels show the last segment of the URI string saved by
        // handleWorkCustomSoundResult or handleBreakCustomSoundResult.
        setFileNameText(workCustomSoundName, "SOUND_WORK_RUNNING_URI_PREFERENCE_KEY", "");
        setFileNameText(breakCustomSoundName, "SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY", "");

        // System finish sounds come from the platform ringtone picker. The label shows the stored
        // ringtone's title, which setRingtoneTitleText looks up through RingtoneManager.
        pickWorkFinishSoundFromSystemButton.setOnClickListener(v -> openWorkFinishSoundPicker());
        setRingtoneTitleText(pickWorkFinishSoundNameFromSystem, "SOUND_WORK_FINISH_URI_PREFERENCE_KEY", "");

        pickBreakFinishSoundFromSystemButton.setOnClickListener(v -> openBreakFinishSoundPicker());
        setRingtoneTitleText(pickBreakFinishSoundNameFromSystem, "SOUND_BREAK_FINISH_URI_PREFERENCE_KEY", "");

        // Test buttons play the currently saved finish sound, not a dialog selection, and only
        // when that sound's enable switch is on.
        testWorkFinishSoundButton.setOnClickListener(v -> testWorkFinishSound());
        testBreakFinishSoundButton.setOnClickListener(v -> testBreakFinishSound());
    }

    /**
     * Shows the stored 1-based choice by name and wires the button to the picker dialog. A stored
     * value outside 1..items.length throws inside the try and leaves the label blank; for example,
     * a stored 3 with two names reads items[2]. Calling this again from onSharedPreferenceChanged
     * just replaces the label and the button's listener.
     */
    public final void setupRunningSoundPicker(Button btn, TextView textView, String key, int defValue, String[] items) {
        int number = preferences.getInt(key, defValue);
        String name = "";

        try {
            name = items[number - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hook for subclasses; empty here.
        onIntPreferenceSet(key, number);
        textView.setText(name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRunningSoundDialog(key, items);
            }
        });
    }

    /**
     * Same as setupRunningSoundPicker, but the button opens showFinishSoundDialog, whose row
     * previews have no time limit.
     */
    public final void setupFinishSoundPicker(Button btn, TextView textView, String key, int defValue, String[] items) {
        int number = preferences.getInt(key, defValue);
        String name = "";

        try {
            name = items[number - 1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        onIntPreferenceSet(key, number);
        textView.setText(name);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFinishSoundDialog(key, items);
            }
        });
    }

    /**
     * Treats a URI string as a file path, so the result is the text after the last '/'. For
     * example, a content URI ending in /media/42 yields "42".
     */
    public final String getFileName(String path) {
        File file = new File(path);
        return file.getName();
    }

    /**
     * Active only between onResume and onPause. Every write made by a widget on this screen comes
     * back here. The dark-mode key rebuilds the activity so onCreate applies the other theme, and
     * the sound keys re-run the same setup calls as onCreate to refresh their labels.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY")) {
            Log.d("SettingsActivity", "onSharedPreferenceChanged: recreate");
            recreate();
        }

        if (key.equals("THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY")) {
            applyKeepScreenOn();
        }

        if (key.equals("THEME_FULL_SCREEN_ENABLE_PREFERENCE_KEY")) {
            applyFullScreen();
        }

        if (key.equals("SOUND_WORK_FINISH_PREFERENCE_KEY")) {
            setupFinishSoundPicker(pickWorkFinishSoundButton, pickWorkFinishSoundName, "SOUND_WORK_FINISH_PREFERENCE_KEY", 1, PresetTables.workSoundNames);
        }

        if (key.equals("SOUND_BREAK_FINISH_PREFERENCE_KEY")) {
            setupFinishSoundPicker(pickBreakFinishSoundButton, pickBreakFinishSoundName, "SOUND_BREAK_FINISH_PREFERENCE_KEY", 1, PresetTables.workSoundNames);
        }

        if (key.equals("SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY")) {
            setupRunningSoundPicker(pickBreakRunningSoundButton, pickBreakRunningSoundName, "SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.breakSoundNames);
        }

        if (key.equals("SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY")) {
            setupRunningSoundPicker(pickWorkRunningSoundButton, pickWorkRunningSoundName, "SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.tickingSoundNames);
        }

        if (key.equals("SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY")) {
            setFileNameText(breakCustomSoundName, "SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY", "");
        }

        if (key.equals("SOUND_WORK_RUNNING_URI_PREFERENCE_KEY")) {
            setFileNameText(workCustomSoundName, "SOUND_WORK_RUNNING_URI_PREFERENCE_KEY", "");
        }

        if (key.equals("SOUND_WORK_FINISH_URI_PREFERENCE_KEY")) {
            setRingtoneTitleText(pickWorkFinishSoundNameFromSystem, "SOUND_WORK_FINISH_URI_PREFERENCE_KEY", "");
        }

        if (key.equals("SOUND_BREAK_FINISH_URI_PREFERENCE_KEY")) {
            setRingtoneTitleText(pickBreakFinishSoundNameFromSystem, "SOUND_BREAK_FINISH_URI_PREFERENCE_KEY", "");
        }
    }

    /**
     * Registering here and unregistering in onPause keeps the listener off while another activity,
     * such as a picker, is in front.
     */
    @Override
    public void onResume() {
        preferences.registerOnSharedPreferenceChangeListener(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The preview timers' threads and the preview player go with the screen.
        runningTimer.cancel();
        finishTimer.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Hook called with each int the sound pickers read; does nothing here.
     */
    public void onIntPreferenceSet(String key, int value) {
    }

    /**
     * The toolbar up arrow arrives as android.R.id.home and is handled like the back button; other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves mediaPlayer non-null and not playing. If a preview is still playing, its pending stop
     * task is dropped by cancelling finishTimer. The Timer is then replaced, because a cancelled
     * one could not take the task playPreviewUri schedules next.
     */
    public final void resetMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                if (finishTimer != null) {
                    finishTimer.cancel();
                    finishTimer = new Timer();
                }
                mediaPlayer.stop();
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Request code 1003 is routed by onActivityResult to the work finish URI key; 1004 below goes
     * to the break key.
     */
    public final void openWorkFinishSoundPicker() {
        showRingtonePicker(1003);
    }

    public final void openBreakFinishSoundPicker() {
        showRingtonePicker(1004);
    }

    /**
     * Opens the platform ringtone picker listing notification sounds with nothing preselected. The
     * chosen URI comes back in EXTRA_RINGTONE_PICKED_URI.
     */
    public final void showRingtonePicker(int requestCode) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Parcelable) null);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when the work finish sound switch is off; otherwise plays the saved sound for
     * the preview duration.
     */
    public final void testWorkFinishSound() {
        if (isWorkFinishSoundEnabled()) {
            playPreviewUri(getWorkFinishSoundUri());
        }
    }

    public final void testBreakFinishSound() {
        if (isBreakFinishSoundEnabled()) {
            playPreviewUri(getBreakFinishSoundUri());
        }
    }

    /**
     * Plays uri once through the shared MediaPlayer on the chosen stream and schedules a stop
     * after getPreviewDurationMs. A null uri does nothing.
     */
    public final void playPreviewUri(Uri uri) {
        if (uri != null) {
            resetMediaPlayer();
            // reset() returns the player to its idle state, which setDataSource requires, whether
            // the player was just created, stopped or finished.
            mediaPlayer.reset();
            // The stream type has to be set before prepare() to apply to this playback.
            mediaPlayer.setAudioStreamType(getStreamType());
            try {
                mediaPlayer.setDataSource(this, uri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            mediaPlayer.setLooping(false);
            mediaPlayer.start();

            // The stop runs on the Timer's own thread. Any exception there is swallowed, because
            // an exception escaping a TimerTask would end that thread and make later schedule
            // calls fail.
            finishTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, getPreviewDurationMs());
        }
    }

    /**
     * Stops the previewing ringtone and drops its pending stop task by cancelling runningTimer,
     * then replaces the Timer so later previews can still schedule. If no ringtone is playing,
     * nothing happens and the Timer is kept.
     */
    public final void stopRingtone() {
        if (ringtone != null && ringtone.isPlaying()) {
            if (runningTimer != null) {
                runningTimer.cancel();
                runningTimer = new Timer();
            }
            ringtone.stop();
        }
    }

    /**
     * 5 * 1000 = 5000 ms, the length of a test preview.
     */
    public final long getPreviewDurationMs() {
        return 5 * 1000L;
    }

    /**
     * These read the same keys and defaults that setupPreferenceValues binds to the switches, so
     * they agree with what the screen shows.
     */
    public final boolean isWorkFinishSoundFromSystem() {
        return preferences.getBoolean("USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);
    }

    public final boolean isBreakFinishSoundFromSystem() {
        return preferences.getBoolean("USE_BREAK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY", false);
    }

    public final boolean isWorkFinishSoundEnabled() {
        return preferences.getBoolean("SOUND_WORK_FINISH_ENABLE_PREFERENCE_KEY", true);
    }

    public final boolean isBreakFinishSoundEnabled() {
        return preferences.getBoolean("SOUND_BREAK_FINISH_ENABLE_PREFERENCE_KEY", true);
    }
    public final Uri getWorkFinishSoundUri() {
        Uri soundUri;
        if (isWorkFinishSoundFromSystem()) {
            soundUri = Uri.parse(preferences.getString("SOUND_WORK_FINISH_URI_PREFERENCE_KEY", ""));
        } else {
            int finishSoundIndex = preferences.getInt("SOUND_WORK_FINISH_PREFERENCE_KEY", 1) - 1;
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int workFinishSoundId = getElementOrMinusOne(PresetTables.workSoundIds, finishSoundIndex);
            if (workFinishSoundId != -1) {
                soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + workFinishSoundId);
            }
        }
        return soundUri;
    }

    /**
     * Same resolution for the break finish sound, reading its own keys but the same workSoundIds
     * table.
     */
    public final Uri getBreakFinishSoundUri() {
        Uri soundUri;
        if (isBreakFinishSoundFromSystem()) {
            soundUri = Uri.parse(preferences.getString("SOUND_BREAK_FINISH_URI_PREFERENCE_KEY", ""));
        } else {
            int finishSoundIndex = preferences.getInt("SOUND_BREAK_FINISH_PREFERENCE_KEY", 1) - 1;
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int breakFinishSoundId = getElementOrMinusOne(PresetTables.workSoundIds, finishSoundIndex);
            if (breakFinishSoundId != -1) {
                soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + breakFinishSoundId);
            }
        }
        return soundUri;
    }

    /**
     * Getters for the bound widgets; they return the fields set in initViews, so they are null
     * until onCreate has run.
     */
    public Switch getKeepScreenOnSwitch() {
        return keepScreenOnSwitch;
    }

    public Switch getUseCustomBreakSoundSwitch() {
        return useCustomBreakSoundSwitch;
    }

    public Switch getUseCustomWorkSoundSwitch() {
        return useCustomWorkSoundSwitch;
    }

    public Switch getWorkSoundFromSystemSwitch() {
        return useWorkFinishSoundFromSystemSwitch;
    }

    public Switch getBreakSoundFromSystemSwitch() {
        return useBreakFinishSoundFromSystemSwitch;
    }

    public Switch getWorkSoundRunningSwitch() {
        return workSoundRunningSwitch;
    }

    public Switch getWorkSoundFinishSwitch() {
        return workSoundFinishSwitch;
    }

    public Spinner getBigBreakTimeSpinner() {
        return bigBreakTimeSpinner;
    }

    public Spinner getSessionsUntilBigBreakSpinner() {
        return sessionsUntilBigBreakSpinner;
    }

    public Spinner getSmallBreakTimeSpinner() {
        return smallBreakTimeSpinner;
    }

    public Spinner getWorkTimeSpinner() {
        return workTimeSpinner;
    }

    public Spinner getDelaySpinner() {
        return delaySpinner;
    }

    public Spinner getFinishSoundChannelSpinner() {
        return finishSoundChannelSpinner;
    }

    /**
     * Maps the stored 1-based channel choice to a stream constant from PresetTables.streamTypes.
     * With the default 0 the index is -1, so getElementOrMinusOne returns -1 and the first stream
     * type is used; a stored 2 gives streamTypes[1].
     */
    public final int getStreamType() {
        int streamId = preferences.getInt("FINISH_SOUND_STREAM_TYPE_PREFERENCE_KEY", 0);
        int streamType = getElementOrMinusOne(PresetTables.streamTypes, streamId - 1);
        if (streamType == -1) streamType = PresetTables.streamTypes[0];
        return streamType;
    }

    public Switch getAutoNextSwitch() {
        return sessionAutoNextSwitch;
    }

    public Switch getBreakSoundRunningSwitch() {
        return breakSoundRunningSwitch;
    }

    public Switch getBreakSoundFinishSwitch() {
        return breakSoundFinishSwitch;
    }

    public Switch getDarkModeSwitch() {
        return darkModeSwitch;
    }

    public Switch getFullScreenSwitch() {
        return fullScreenSwitch;
    }

    /**
     * These views share this activity's onClick, which switches on the view id.
     */
    public void setupClickListeners() {
        callToActionText.setOnClickListener(this);
        creditsText.setOnClickListener(this);
        selectWorkCustomSoundButton.setOnClickListener(this);
        selectBreakCustomSoundButton.setOnClickListener(this);
    }

    /**
     * The custom sound buttons start an audio pick with request codes 1001 (work) and 1002
     * (break), handled in onActivityResult. The credits text opens CreditsDialog, and views with
     * no case here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSelectWorkCustomBackgroundSound: {
                requestSoundPick(1001);
                break;
            }
            case R.id.btSelectBreakCustomBackgroundSound: {
                requestSoundPick(1002);
                break;
            }

            case R.id.credits: {
                CreditsDialog creditsDialog = new CreditsDialog(this);
                creditsDialog.show();
                break;
            }
        }
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE through Dexter, then starts an audio picker whose result
     * arrives in onActivityResult under requestCode. The system media picker is tried first and
     * MusicPickerActivity second. If neither resolves, the user sees a toast and the event is
     * reported to Crashlytics.
     */
    public final void requestSoundPick(final int requestCode) {
        Dexter.withContext(this)
                .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Intent defaultFileManager = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

                        if (defaultFileManager.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(defaultFileManager, requestCode);
                        } else {
                            Intent intent = MusicPickerActivity.createRingtonePickerIntent(SettingsActivity.this);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, requestCode);
                            } else {
                                UiHelper.showShortToast(SettingsActivity.this, "Can not find any file manager to pick file!");
                                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Can not find any file manager!"));
                            }
                        }
                    }

                    // A denial ends the flow without opening any picker.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {

                    }

                    // The request continues without showing a rationale first.
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Tapping a row previews it through onSoundTypeChanged. OK saves the 1-based index (row 0
     * saves 1), and that write reaches onSharedPreferenceChanged to refresh the label. Cancel
     * stops the preview, as does OK once a row has been tapped.
     */
    public final void showRunningSoundDialog(final String preferenceRunningTypeId, final String[] items) {
        // item[0] starts at -1, so pressing OK before tapping a row saves nothing. The list opens
        // with no row checked.
        final int[] item = {-1};
        // The one-element array lets the anonymous listeners share and update the selection, since
        // a captured local must be effectively final.
        new AlertDialog.Builder(getContext(), getThemeId())
                .setTitle(getString(R.string.setting_sound_dialog_title_pick))
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        item[0] = whichButton;
                        onSoundTypeChanged(whichButton, preferenceRunningTypeId);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (item[0] != -1) {
                            stopRingtone();
                            dialog.dismiss();
                            saveIntPreference(preferenceRunningTypeId, item[0] + 1);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRingtone();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same flow for finish sounds, except that rows preview through previewFinishSound. That
     * preview has no timed stop, so the stopRingtone call behind OK or Cancel is what ends it.
     */
    public final void showFinishSoundDialog(final String preferenceFinishTypeId, final String[] items) {
        final int[] item = {-1};
        new AlertDialog.Builder(getContext(), getThemeId())
                .setTitle(getString(R.string.setting_sound_dialog_title_pick))
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        item[0] = whichButton;
                        previewFinishSound(whichButton);
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (item[0] != -1) {
                            stopRingtone();
                            dialog.dismiss();
                            saveIntPreference(preferenceFinishTypeId, item[0] + 1);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopRingtone();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Chooses the platform device-default dark or light dialog theme from the dark-mode flag, read
     * through AppPreferences rather than the static preferences field.
     */
    public int getThemeId() {
        boolean isDarkMode = AppPreferences.getInstance().getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false);
        if (isDarkMode) {
            return android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK;
        }
        return android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    }

    /**
     * Returns array[index], or -1 when index is outside the array, negative indexes included;
     * callers treat -1 as "use the default". For example, index 3 on a three-element array returns
     * -1.
     */
    public static int getElementOrMinusOne(Integer[] array, int index) {
        try {
            return array[index];
        } catch (ArrayIndexOutOfBoundsException ab) {
            return -1;
        }
    }

    /**
     * Stops any current preview, then plays the row from the table for this key. Keys other than
     * the two running-sound keys only stop the preview.
     */
    public void onSoundTypeChanged(int whichButton, String preferenceRunningTypeId) {
        stopRingtone();
        if (preferenceRunningTypeId.equals("SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY")) {
            playWorkRunningSound(whichButton);
        }

        if (preferenceRunningTypeId.equals("SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY")) {
            playBreakRunningSound(whichButton);
        }
    }

    /**
     * Resolves the 0-based row to a bundled ticking sound, falling back to the default
     * notification sound when the row is outside tickingSoundIds. It then plays the sound and
     * stops it after 5000 ms on runningTimer. A row of -1, the no-selection value, plays nothing.
     */
    public void playWorkRunningSound(int whichButton) {
        if (whichButton != -1) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int workRunningTypeId = getElementOrMinusOne(PresetTables.tickingSoundIds, whichButton);
            if (workRunningTypeId != -1) {
                soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + workRunningTypeId);
            }
            // The timer task reads this field when it fires, so it stops whichever preview is
            // current at that moment.
            ringtone = RingtoneManager.getRingtone(this, soundUri);
            ringtone.play();
            runningTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ringtone.isPlaying()) ringtone.stop();
                }
            }, 5000);
        }
    }

    /**
     * Stops the prior preview, then plays that row of workSoundIds, or the default notification
     * sound if the row is out of range. No timer is scheduled, so the sound plays until
     * stopRingtone runs.
     */
    public void previewFinishSound(int whichButton) {
        stopRingtone();
        if (whichButton != -1) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int finishSoundId = getElementOrMinusOne(PresetTables.workSoundIds, whichButton);
            if (finishSoundId != -1) {
                soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + finishSoundId);
            }
            ringtone = RingtoneManager.getRingtone(this, soundUri);
            ringtone.play();
        }
    }

    /**
     * Break counterpart of playWorkRunningSound, using PresetTables.breakSoundIds.
     */
    public void playBreakRunningSound(int whichButton) {
        if (whichButton != -1) {
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            int breakRunningTypeId = getElementOrMinusOne(PresetTables.breakSoundIds, whichButton);
            if (breakRunningTypeId != -1) {
                soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + breakRunningTypeId);
            }
            ringtone = RingtoneManager.getRingtone(this, soundUri);
            ringtone.play();
            runningTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ringtone.isPlaying()) ringtone.stop();
                }
            }, 5000);
        }
    }

    /**
     * Android calls this before onResume, while the listener is still unregistered from onPause.
     * Registering here lets the save below refresh its label at once. Each handler decides what to
     * do from the returned data alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        preferences.registerOnSharedPreferenceChangeListener(this);
        switch (requestCode) {
            case 1001: {
                handleWorkCustomSoundResult(data);
                break;
            }
            case 1002: {
                handleBreakCustomSoundResult(data);
                break;
            }
            case 1003: {
                saveRingtoneFromIntent(data, "SOUND_WORK_FINISH_URI_PREFERENCE_KEY");
                break;
            }
            case 1004: {
                saveRingtoneFromIntent(data, "SOUND_BREAK_FINISH_URI_PREFERENCE_KEY");
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the picked audio URI as a string under the break custom sound key. A null intent
     * saves nothing; an intent with no URI is reported to Crashlytics and shown as a toast.
     */
    public final void handleBreakCustomSoundResult(Intent data) {
        if (data != null) {
            if (data.getData() != null) {
                saveStringPreference("SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY", data.getData().toString());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(data.toString()));
                UiHelper.showShortToast(this, "Pick custom audio error reported, I will fix soon!");
            }
        }
    }

    /**
     * Work counterpart, saving under the work custom sound key.
     */
    public final void handleWorkCustomSoundResult(Intent data) {
        if (data != null) {
            if (data.getData() != null) {
                saveStringPreference("SOUND_WORK_RUNNING_URI_PREFERENCE_KEY", data.getData().toString());
            } else {
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException(data.toString()));
                UiHelper.showShortToast(this, "Pick custom audio error reported, I will fix soon!");
            }
        }
    }

    /**
     * Saves the picked ringtone URI. A null intent or a missing picked URI keeps the old value.
     */
    public final void saveRingtoneFromIntent(Intent data, String preferenceKey) {
        if (data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                saveStringPreference(preferenceKey, uri.toString());
            }
        }
    }

    /**
     * apply() updates the in-memory values and notifies listeners, so onSharedPreferenceChanged
     * refreshes the matching label while the screen is resumed.
     */
    public void saveStringPreference(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Hands the base activity the static preferences field.
     */
    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Hook called with each URI string read for a label; does nothing here.
     */
    public void onStringPreferenceSet(String key, String value) {
    }


    /**
     * Shows the last segment of the stored URI string, obtained through getFileName.
     */
    public final void setFileNameText(TextView textView, String key, String defValue) {
        String path = preferences.getString(key, defValue);
        onStringPreferenceSet(key, path);
        String fileName = getFileName(path);
        textView.setText(fileName);
    }

    /**
     * Shows the title RingtoneManager reports for the stored URI. When no Ringtone is returned,
     * the label keeps its previous text.
     */
    public final void setRingtoneTitleText(TextView textView, String key, String defValue) {
        String path = preferences.getString(key, defValue);
        onStringPreferenceSet(key, path);
        Uri uri = Uri.parse(path);
        Ringtone ringtone;
        if (uri != null) {
            ringtone = RingtoneManager.getRingtone(SettingsActivity.this, uri);
            if (ringtone != null) {
                textView.setText(ringtone.getTitle(this));
            }
        }
    }

    /**
     * Used by the spinners and sound dialogs; while the screen is resumed, the write reaches
     * onSharedPreferenceChanged.
     */
    public void saveIntPreference(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * Used by every bound switch. For the dark-mode, full-screen and keep-screen-on keys, the
     * write triggers the matching action in onSharedPreferenceChanged.
     */
    public void saveBooleanPreference(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    /**
     * Hook called with each boolean read during binding; does nothing here.
     */
    public void onBooleanPreferenceSet(String key, boolean value) {
    }

    /**
     * Shows the stored value, or defValue if absent, and saves every later toggle under key. The
     * checked state is set before the listener is attached, so binding itself writes nothing.
     */
    public final void bindSwitchPreference(Switch preferenceSwitch, final String key, final boolean defValue) {
        final boolean isChecked = preferences.getBoolean(key, defValue);
        onBooleanPreferenceSet(key, isChecked);
        preferenceSwitch.setChecked(isChecked);
        preferenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // onSwitchChanged runs before the save, so an override still reads the old stored
                // value.
                onSwitchChanged(buttonView);
                saveBooleanPreference(key, isChecked);
            }
        });
    }

    /**
     * Hook called on each toggle; does nothing here.
     */
    public void onSwitchChanged(View v) {
    }

    /**
     * Builds a 1..max list, selects the stored number and saves position + 1 on each selection, so
     * the stored int equals the number shown. For work time, the default 25 out of 1 to 120
     * selects position 24, and choosing "50 minutes" at position 49 stores 50.
     */
    public final void bindUnitSpinner(Spinner spinner, final String key, int defValue, int max, String unit, String unitForOthers) {
        setSpinnerNumberRange(spinner, max, unit, unitForOthers);

        int savedPreferenceValue = preferences.getInt(key, defValue);
        setSpinnerSelection(spinner, savedPreferenceValue);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                saveIntPreference(key, position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Same 1-based storage over a fixed item list. With the channel default 0, setSpinnerSelection
     * skips the call and the spinner shows its first item.
     */
    public void bindListSpinner(final Spinner spinner, final String key, int defValue, final String[] items) {
        setSpinnerItems(spinner, items);
        int savedPreferenceValue = preferences.getInt(key, defValue);
        setSpinnerSelection(spinner, savedPreferenceValue);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Captures the previous stored value before it is overwritten, or -1 if the key is
                // unset.
                selectedIndex = preferences.getInt(key, -1);
                saveIntPreference(key, position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Items are copied into an ArrayList and shown in spinner_item rows, with the text in their
     * tvTitle view.
     */
    public void setSpinnerItems(Spinner spinner, String[] items) {
        List<String> list = new ArrayList<String>(Arrays.asList(items));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.tvTitle, list);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * position is 1-based. Values from 1 to the item count select position - 1; anything else,
     * such as 0, leaves the current selection. For example, 25 on a 120-item list selects index
     * 24.
     */
    public void setSpinnerSelection(Spinner spinner, int position) {
        ArrayAdapter arrayAdapter = (ArrayAdapter) spinner.getAdapter();
        if (position > 0 && position <= arrayAdapter.getCount()) {
            spinner.setSelection(position - 1);
        }
    }

    /**
     * Builds the labels "1 unit", "2 unitForOthers", and so on up to max; a max below 2 leaves the
     * list empty. For example, max 3 with minute/minutes gives "1 minute", "2 minutes", "3
     * minutes".
     */
    public void setSpinnerNumberRange(Spinner spinner, int max, String unit, String unitForOthers) {
        List<String> numberRangeList = new ArrayList<String>();
        if (max > 1) {
            numberRangeList.add("1 " + unit);
            for (int i = 2; i <= max; i++) {
                numberRangeList.add(String.format("%d " + unitForOthers, i));
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, R.id.tvTitle, numberRangeList);
        spinner.setAdapter(dataAdapter);
    }

}
