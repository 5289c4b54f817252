package app.pomodoro.core;

/**
 * Holds different kinds of vibrate patterns that can be used
 * on different kinds of situations.
 */

public class VibrationPatterns {
    /**
     * Each array follows Vibrator.vibrate: a delay in ms before the first pulse, then alternating
     * on and off durations. An empty array produces no vibration.
     */
    public static final long[] NO_VIBRATION = {};
    public static final long[] TICK_PATTERN = {0, 50, 50, 50, 50, 50};
    public static final long[] LONG_PATTERN = {0, 500, 500, 500};
    public static final long[] DEFAULT_PATTERN = {0, 100, 200, 100, 100, 100, 100, 100, 200, 100, 500, 100, 225, 100};
    public static final long[] RHYTHM_PATTERN = {375, 150, 150, 150, 375, 150, 375, 150, 375, 150, 150, 375, 375, 375, 150, 375};
    public static final long[] FAST_PATTERN = {0, 150,150, 150,150, 150, 375, 375, 150, 375, 150, 375, 375, 150,150,150,150,150};
    public static final long[] SLOW_PATTERN = {150, 375, 375, 375,375,375,375,375,150,375,150,375,375,150,375};
    public static final long[] HEARTBEAT_PATTERN = {0, 250, 100, 250,700,250,100,250};

    /* Indexed by the selected vibration pattern setting; do not alter ordering */
    public static final long[][] PATTERNS = {NO_VIBRATION, TICK_PATTERN, LONG_PATTERN, FAST_PATTERN,
            HEARTBEAT_PATTERN, SLOW_PATTERN, DEFAULT_PATTERN, RHYTHM_PATTERN};
}
