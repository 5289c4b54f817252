/*
 * Wraps the application's shared preferences in a lazily created singleton. Reads return the
 * stored value or the caller's default, and each write goes through its own editor.
 */
package app.pomodoro.core;

import android.content.SharedPreferences;

import com.galbedex.podomoro.PomodoroTimerApplication;

/**
 * Thin wrapper around app preferences.
 */
public class AppPreferences {
    /**
     * Set on the first getInstance call and reused for the rest of the process.
     */
    public static AppPreferences instance;
    public SharedPreferences preferences;

    /**
     * Captures whatever PomodoroTimerApplication.preferences holds at this moment, including null
     * if it is not set yet. Later reassignments of that field are not seen by the singleton.
     */
    public AppPreferences() {
        preferences = PomodoroTimerApplication.preferences;
    }

    public static AppPreferences getInstance() {
        if (null == instance) {
            instance = new AppPreferences();
        }

        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns a boxed Integer: the stored int, or defaultValue when the key is absent.
     */
    public Integer getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * right after sees the new value, but no write failure is reported.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
