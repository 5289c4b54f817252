/*
 * Plays the looping background sound for work or break sessions through one shared MediaPlayer.
 * Each play call picks a URI: either a user-chosen one from preferences, or a bundled raw resource
 * chosen by a stored one-based type. It then resets, prepares and starts the player. Playback
 * errors are recorded to Crashlytics and printed rather than thrown.
 */
package app.pomodoro.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galbedex.podomoro.PomodoroTimerApplication;

import java.util.Timer;

/**
 * Handles starting/pausing and selecting the appropriate sound for work/break sessions.
 */
public class SoundPlayer {
    public static SoundPlayer instance;
    public MediaPlayer player;
    public Context context;
    public SoundPlayer(Context context) {
        new Timer();
        this.context = context;
    }

    /**
     * The first context passed is kept for the life of the singleton; later calls ignore their
     * argument.
     */
    public static SoundPlayer getInstance(Context context) {
        if (null == instance) {
            instance = new SoundPlayer(context);
        }

        return instance;
    }
    public void pausePlayback() {
        // The isPlaying guard makes this do nothing on an idle player; getPlayer creates the
        // player first if needed.
        if (this.getPlayer().isPlaying()) {
            try {
                this.getPlayer().pause();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public void playBreakSound() {
        // With the custom flag set, the stored URI is used as it is. Otherwise break type n picks
        // breakSoundIds[n - 1], with type 1 as the default.
        Uri selectedTimerSound = (isBreakCustomSoundEnabled())
                ? Uri.parse(PomodoroTimerApplication.preferences.getString("SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY", ""))
                : resolveSoundUri("SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.breakSoundIds);

        this.prepareSource(selectedTimerSound);
        this.startPlayback();
    }

    public final void startPlayback() {
        // Skipping start while already playing keeps the current sound from being restarted.
        if (!this.getPlayer().isPlaying()) {
            try {
                this.getPlayer().start();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    public void playWorkSound() {
        Uri selectedTimerSound = (isWorkCustomSoundEnabled())
                ? Uri.parse(PomodoroTimerApplication.preferences.getString("SOUND_WORK_RUNNING_URI_PREFERENCE_KEY", ""))
                : resolveSoundUri("SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY", 1, PresetTables.tickingSoundIds);
        this.prepareSource(selectedTimerSound);
        this.startPlayback();
    }

    public final boolean isBreakCustomSoundEnabled() {
        return PomodoroTimerApplication.preferences.getBoolean("USE_CUSTOM_SOUND_BREAK_RUNNING_PREFERENCE_KEY", false);
    }

    public final boolean isWorkCustomSoundEnabled() {
        return PomodoroTimerApplication.preferences.getBoolean("USE_CUSTOM_SOUND_WORK_RUNNING_PREFERENCE_KEY", false);
    }

    public Uri resolveSoundUri(String preferenceKey, int defaultTypeId, Integer[] soundSources) {
        int selectedId = PomodoroTimerApplication.preferences.getInt(preferenceKey, defaultTypeId);
        // Stored types are one-based, so the default 1 asks for position 0; the result for
        // positions outside the table comes from itemOrDefault.
        int resourceId = AppUtils.itemOrDefault(soundSources, selectedId - 1);
        return resourceUri(resourceId);
    }

    public final Uri resourceUri(int resourceId) {
        return Uri.parse("android.resource://com.galbedex.podomoro/" + resourceId);
    }

    public final void prepareSource(Uri selectedTimerSound) {
        try {
            // reset returns the player to the idle state that setDataSource requires, which lets
            // one player switch between work and break sounds.
            this.getPlayer().reset();
            synchronized (this) {
                this.getPlayer().setDataSource(this.context, selectedTimerSound);
            }
            // Looping keeps the sound going for the whole session, and prepare blocks until the
            // source is ready.
            this.getPlayer().setLooping(true);
            this.getPlayer().prepare();
        } catch (Exception e) {
            // The URI is attached as a custom key so the recorded exception shows which sound
            // failed.
            FirebaseCrashlytics.getInstance().setCustomKey("sound_uri", selectedTimerSound.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public final MediaPlayer getPlayer() {
        // Created lazily on first use and reused for every later call.
        if (null == this.player) {
            this.player = new MediaPlayer();
        }

        return this.player;
    }
}
