/*
 * Sets the context's theme from shared preferences, either from a saved index into a preset style
 * table or from a dark-mode flag. The dark and light styles are supplied through chainable setters
 * and stay 0 until set, so call them before applyDarkModeTheme. Every method returns this for
 * chaining.
 */
package app.pomodoro.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbedex.podomoro.R;

/**
 * Applies saved app theme settings
 * to provided current context.
 *
 * It contains setter that should be
 * called before calling applySavedTheme.
 */

public class ThemeManager {

    public Context context;
    public SharedPreferences preferences;
    public int darkStyle;
    public int lightStyle;

    public ThemeManager(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public ThemeManager setDarkStyle(int darkStyle) {
        this.darkStyle = darkStyle;

        return this;
    }

    public ThemeManager setLightStyle(int lightStyle) {
        this.lightStyle = lightStyle;

        return this;
    }

    public ThemeManager applySavedTheme() {
        // The saved index defaults to 0 when no theme has been chosen.
        int selectedStyleNum = preferences.getInt("THEME_STYLE_PREFERENCE_KEY", 0);

        int selectedStyle = styleAt(PresetTables.themeStyles, selectedStyleNum);

        context.setTheme(selectedStyle);
        return this;
    }


    public ThemeManager applyDarkModeTheme() {
        int selectedStyle;

        if (preferences.getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY",
                false)) {
            // The dark-mode flag defaults to false, so the light style is used until dark mode is
            // turned on.
            selectedStyle = darkStyle;
        } else {
            selectedStyle = lightStyle;
        }

        context.setTheme(selectedStyle);
        return this;
    }


    /**
     * An index outside the table falls back to the light timer style instead of throwing.
     */
    public final int styleAt(int[] styles, int index) {
        try {
            return styles[index];

        } catch (ArrayIndexOutOfBoundsException exception) {
            return R.style.TimerActivityLight;
        }
    }
}
