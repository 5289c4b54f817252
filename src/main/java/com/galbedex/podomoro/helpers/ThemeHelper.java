/*
 * Feeds two style ids into ThemeManager and then layers one fixed window style over the chosen
 * theme.
 */
package com.galbedex.podomoro.helpers;

import android.app.Activity;

import com.galbedex.podomoro.R;

import app.pomodoro.core.ThemeManager;

/**
 * Applies the dark or light theme by the saved dark-mode setting, keeping the window's action
 * bar. Set both themes, then call apply before super.onCreate.
 */
public class ThemeHelper {
    public final Activity activity;
    public int darkTheme;
    public int lightTheme;

    public ThemeHelper(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        new ThemeManager(activity)
                .setDarkStyle(darkTheme)
                .setLightStyle(lightTheme)
                .applyDarkModeTheme();
        // This comes after the theme manager with force true, so its action bar attributes
        // override whichever of the two themes was picked.
        activity.getTheme().applyStyle(R.style.ThemeHelperWindowActionBar, true);
    }
}
