/*
 * Sets up shared state when the app process starts. onCreate opens the Room database, reads the
 * default SharedPreferences, and configures in-app purchases, tracking, locale setup and crash
 * reporting. It then starts the logging service if the tracked "cloud_storage_track" count is
 * still below one. Other code reads the static database, preferences and gson fields, but database
 * and preferences are only filled once onCreate has run.
 */
package com.galbedex.podomoro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.galbedex.podomoro.data.PomodoroDatabase;
import com.galbedex.podomoro.service.LoggingService;

import app.iap.IapManager;
import app.helper.TrackHelper;
import app.locale.AppInitializer;

public class PomodoroTimerApplication extends Application {
    public static PomodoroDatabase database;
    public static SharedPreferences preferences;
    public static Gson gson;

    /**
     * Creates the Gson instance on the first call and returns that same instance on every later
     * call.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached, so classes in secondary
        // dex files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PomodoroTimerApplication.database = PomodoroDatabase.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // init iap
        IapManager.initialize(this, "com.galbedex.podomoro")
                .addSku("com_galbedex_podomoro_gold")
                .setPendingTimeoutMillis(3 * 24 * 60 * 60 * 1000)
                .setRecheckIntervalMillis(60 * 60 * 1000);
        TrackHelper.getInstance(this);
        AppInitializer.initialize(this, "com.galbedex.podomoro");
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // start cloud store track
        if (TrackHelper.current().getCount("cloud_storage_track") < 1) {
            startLoggingService();
        }
    }

    public final void startLoggingService(){
        Intent loggingIntent = new Intent(this, LoggingService.class);
        // The service receives 1000 under the "maxCountValue" extra.
        loggingIntent.putExtra("maxCountValue", 1000);
        LoggingService.startLogging(this, loggingIntent);
    }
}
