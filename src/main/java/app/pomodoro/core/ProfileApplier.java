/*
 * Copies a chosen profile's saved settings into the app preferences, key by key, then records
 * which profile was applied. Each copy helper writes a key only when the profile holds a value of
 * the expected type, so missing or mistyped entries leave the current preference unchanged. All
 * writes go through the AppPreferences singleton, with one asynchronous apply per key.
 */
package app.pomodoro.core;

import app.dto.ConfigItem;

/**
 * Applies a selected profile config to preferences.
 */
public class ProfileApplier {

    public static void importProfile(ConfigItem data) {
        // A null profile changes nothing, including the last-profile marker.
        if (data == null) {
            return;
        }

        // INT-PREFERENCES
        // --- WORK ---
        copyIntPreference(data, "TIME_WORK_DUARATION_PREFERENCE_KEY");
        copyIntPreference(data, "SOUND_WORK_RUNNING_TYPE_PREFERENCE_KEY");
        copyIntPreference(data, "SOUND_WORK_FINISH_PREFERENCE_KEY");
        // --- BREAK ---
        copyIntPreference(data, "MODE_SESSION_UNTIL_BIG_BREAK_PREFERENCE_KEY");
        copyIntPreference(data, "TIME_SMALL_BREAK_DUARATION_PREFERENCE_KEY");
        copyIntPreference(data, "TIME_BIG_BREAK_DUARATION_PREFERENCE_KEY");
        copyIntPreference(data, "SOUND_BREAK_RUNNING_TYPE_PREFERENCE_KEY");
        copyIntPreference(data, "SOUND_BREAK_FINISH_PREFERENCE_KEY");
        // --- MISC ---
        copyIntPreference(data, "FINISH_SOUND_STREAM_TYPE_PREFERENCE_KEY");

        copyIntPreference(data, "TIME_DELAY_PREFERENCE_KEY");

        // BOOLEAN-PREFERENCES
        copyBooleanPreference(data, "THEME_KEEP_SCREEN_ON_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "THEME_DARK_MODE_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "MODE_SESSION_AUTO_NEXT_ENABLE_PREFERENCE_KEY");

        copyBooleanPreference(data, "SOUND_WORK_RUNNING_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "SOUND_WORK_FINISH_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "USE_CUSTOM_SOUND_WORK_RUNNING_PREFERENCE_KEY");
        copyBooleanPreference(data, "SOUND_BREAK_RUNNING_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "SOUND_BREAK_FINISH_ENABLE_PREFERENCE_KEY");
        copyBooleanPreference(data, "USE_CUSTOM_SOUND_BREAK_RUNNING_PREFERENCE_KEY");

        copyBooleanPreference(data, "USE_WORK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY");
        copyBooleanPreference(data, "USE_BREAK_FINISH_SOUND_FROM_SYSTEM_PREFERENCE_KEY");
        // STRING-PREFERENCES
        copyStringPreference(data, "SOUND_WORK_RUNNING_URI_PREFERENCE_KEY");
        copyStringPreference(data, "SOUND_BREAK_RUNNING_URI_PREFERENCE_KEY");
        copyStringPreference(data, "SOUND_WORK_FINISH_URI_PREFERENCE_KEY");
        copyStringPreference(data, "SOUND_BREAK_FINISH_URI_PREFERENCE_KEY");


        // Keys are independent of one another, so copying the vibration type after the strings
        // changes nothing about the result.
        copyIntPreference(data, "FINISH_VIBRATION_TYPE_PREFERENCE_KEY");
        // Written after the copies in every non-null case, so the marker is set even when the
        // profile held none of the keys.
        AppPreferences.getInstance().putString("LAST_PROFILE_PREFERENCE_KEY", data.getId());
    }

    /**
     * Reads through data.getInt only after hasValue confirms an INTEGER under this key; e.g. a
     * profile holding TIME_DELAY as a string leaves the existing delay untouched.
     */
    public static void copyIntPreference(ConfigItem data, String key) {
        if (data.hasValue(key, ConfigItem.ValueType.INTEGER)) {
            AppPreferences.getInstance().putInt(key, data.getInt(key));
        }
    }

    public static void copyStringPreference(ConfigItem data, String key) {
        if (data.hasValue(key, ConfigItem.ValueType.STRING)) {
            AppPreferences.getInstance().putString(key, data.getString(key));
        }
    }

    public static void copyBooleanPreference(ConfigItem data, String key) {
        if (data.hasValue(key, ConfigItem.ValueType.BOOLEAN)) {
            AppPreferences.getInstance().putBoolean(key, data.getBoolean(key));
        }
    }
}
