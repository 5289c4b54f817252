/*
 * Keeps per-key last-run timestamps and counters in the PrefHelper store, under separate prefixes
 * so that a timestamp and a counter can share a name. PrefHelper must be initialised first,
 * because the constructor checks it and every method reads or writes through it. getInstance
 * creates the singleton lazily, while current throws until it exists.
 */
package app.helper;

import android.content.Context;

public class TrackHelper {
    public static TrackHelper instance;

    public TrackHelper(Context ctx) {
        PrefHelper.checkInitialized();
    }

    public static TrackHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrackHelper(ctx);
        }
        return instance;
    }

    public static void checkInitialized() {
        if (instance == null)
            throw new RuntimeException("You have to call HelperPrefTrack.init(context) first!!!");
    }

    public final String trackKey(String key){
        return "HELPER_TRACK_PREFIX_" + key;
    }

    public final String countKey(String key){
        return "HELPER_COUNT_PREFIX_" + key;
    }

    public long getLastTime(String key) {
        return PrefHelper.getInstance().getLong(trackKey(key), -1);
    }

    public void recordTime(String key) {
        PrefHelper.getInstance().putLong(trackKey(key), System.currentTimeMillis());
    }

    public void resetTrack(String key) {
        PrefHelper.getInstance().putLong(trackKey(key), -1);
    }

    public long getCount(String key) {
        return PrefHelper.getInstance().getLong(countKey(key), 0);
    }

    public void resetCount(String key) {
        PrefHelper.getInstance().putLong(countKey(key), 0);
    }

    public void increment(String key) {
        addCount(key, 1);
    }

    public void addCount(String key, int n) {
        PrefHelper.getInstance().putLong(countKey(key), getCount(key) + n);
    }

    /**
     * Example: min 1 and sec 30 give 90000 ms. A key that was never recorded, or was reset, reads
     * -1, so the difference exceeds any such threshold and the check returns true.
     */
    public boolean isElapsed(String key, int min, int sec) {
       return (System.currentTimeMillis() - getLastTime(key)) > (min * 60000) + (sec * 1000);
    }

    public static TrackHelper current() {
        checkInitialized();
        return instance;
    }
}
