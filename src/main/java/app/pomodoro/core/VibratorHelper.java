/*
 * Lazily created shared wrapper around the system vibrator that plays one of the VibrationPatterns
 * tables, picked by the vibration setting, without repeating. The first context passed to
 * getInstance provides the vibrator; contexts passed later are ignored.
 */
package app.pomodoro.core;

import android.content.Context;
import android.os.Vibrator;

import com.galbedex.podomoro.features.setting_f3.SettingV3Activity;

/**
 * Vibrator helper for non-blocking vibrate calls.
 * Singleton class.
 */

public class VibratorHelper {
    public static VibratorHelper instance;
    public Vibrator vibrator;

    public VibratorHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorHelper getInstance(Context context) {
        if (instance == null)
            instance = new VibratorHelper(context);
        return instance;
    }

    public void vibrateForSetting() {
        // The setting value is used directly as an index into PATTERNS, so the order of that table
        // decides which pattern each setting plays; 0 is the empty pattern.
        int selectedPattern = SettingV3Activity.getVibrationType();

        vibratePattern(VibrationPatterns.PATTERNS[selectedPattern]);
    }

    public void vibratePattern(long[] pattern) {
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(pattern, -1);
    }

    public void cancelVibration() {
        vibrator.cancel();
    }
}
