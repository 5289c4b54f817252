/*
 * Wraps one private SharedPreferences store and exposes it as a process-wide singleton. init must
 * run before getInstance or requireInstance, which throw a RuntimeException otherwise. Only the
 * first init creates the instance, so a later init with a different store name is ignored. Readers
 * return the stored value or the given default, and each put commits through apply, which updates
 * memory at once and writes to disk in the background.
 */
package app.helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    /**
     * Set once by init and read by TrackHelper and other callers; stays null until then.
     */
    public static PrefHelper instance;
    public final SharedPreferences prefs;

    public PrefHelper(Context ctx, String pref) {
        prefs = ctx.getSharedPreferences(pref, Context.MODE_PRIVATE);
    }

    public static void init(Application app, String pref) {
        init((Context) app, pref);
    }

    public static void init(Context ctx, String preferenceName) {
        if (instance == null) {
            instance = new PrefHelper(ctx, preferenceName);
        }
    }

   public SharedPreferences prefs(){
        return prefs;
   }

    public String getString(String key, String def){
        return prefs.getString(key, def);
    }

    /**
     * Returns a boxed Long; the value stored under this key must be a long, since
     * SharedPreferences throws ClassCastException for any other type.
     */
    public Long getLong(String key, long def){
        return prefs.getLong(key, def);
    }

    public static PrefHelper getInstance() {
        return requireInstance();
    }

    public static PrefHelper requireInstance() {
        if (instance == null) {
            throw new RuntimeException("You have to call HelperPref.init(applicationContext, stroreName) first!!!");
        } else {
            return instance;
        }
    }

   public static void checkInitialized() {
        if (instance == null) {
            throw new RuntimeException("You have to call HelperPref.init(applicationContext, storeName) first!!!");
        }
    }

    public String getStringOrEmpty(String key) {
        return getString(key, "");
    }

    public Long getLongOrOne(String key) {
        return getLong(key, 1);
    }

    public boolean getBooleanOrTrue(String key) {
        return getBoolean(key, true);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return prefs().getBoolean(key, defaultVal);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
