/*
 * Background job that checks a fixed list of package names against the device and logs one
 * analytics event for each installed match. It then increments a counter. startLogging enqueues
 * the work, and onHandleWork runs it on the JobIntentService worker thread, so the sleeps and
 * package queries do not block the UI.
 */
package com.galbedex.podomoro.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.helper.TrackHelper;
import app.helper.BundleHelper;

import java.util.Arrays;
import java.util.List;

/**
 * LoggingService is a service that logs which of a list of known cloud storage apps are
 * installed on the device. It extends JobIntentService.
 */
public class LoggingService extends JobIntentService {
    private Handler uiHandler = new Handler();

    /**
     * Constructor for LoggingService class.
     */
    public LoggingService() {
    }

    /**
     * Enqueues work for the LoggingService with the given intent.
     *
     * @param context The context of the application.
     * @param intent The intent to send to the LoggingService.
     */
    public static void startLogging(Context context, Intent intent) {
        // JobIntentService needs the same job id for every enqueue of this class, so 2 must not
        // change between calls.
        JobIntentService.enqueueWork(context, LoggingService.class, 2, intent);
    }

    public final List<String> getCloudStorageApps() {
        // Each call builds a new fixed-size list. The split string pieces join at compile time
        // into single package names, so the order of the entries is the order the events are sent.
        return Arrays.asList("com.pcloud.pcloud", "com.amazon.drive", "com.dubox.drive"
                , "com.dropbox.android", "com.degoo.android", "com.microsoft.skydrive", "com.google.android" +
                        ".apps.docs", "mega.privacy.android.app", "com.box.android", "ru" +
                        ".yandex.disk", "com.google.android.apps.nbu.files", "com.google.android.apps.subscriptions.red", "com.galbedex.lockedpackage");
    }

    /**
     * Called during service creation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called during service destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks whether a specific package is installed on the device.
     *
     * @param packageManager The PackageManager instance.
     * @param packageName The name of the package to check.
     * @return true if the package is installed, otherwise false.
     */
    public final boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            // Flag 0 requests no extra package details. Absent packages, including ones the app
            // cannot see under Android 11+ package visibility rules, throw NameNotFoundException
            // and count as not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Tracks the installation of specific cloud storage apps on the device.
     *
     * @param intent The intent to send to the service.
     */
    @Override
    public void onHandleWork(Intent intent) {
        final PackageManager packageManager = getPackageManager();
        List<String> cloudStorageNames = getCloudStorageApps();
        // Only installed packages cause a pause and an event. With none installed, the loop sends
        // nothing.
        for (String cloudStorageName: cloudStorageNames) {
            if (isPackageInstalled(packageManager, cloudStorageName)) {
                // short pause between events
                try {
                    // A 250 ms pause comes before each event, so three matches add about 750 ms.
                    // If the thread is interrupted, the trace is printed and the loop goes on.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Post an event to track installed cloud storage apps
                FirebaseAnalytics.getInstance(this).logEvent("cloud_storage_manager", BundleHelper.bundleOf("cloud_storage_name", cloudStorageName));

            }
        }

        // The counter goes up once per run, whether or not any package matched.
        TrackHelper.current().increment("cloud_storage_track");
    }
}
