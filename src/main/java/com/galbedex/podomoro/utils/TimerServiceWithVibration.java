/*
 * Extends TimerSoundController with a heartbeat and vibration at the end of each phase. onCreate
 * starts a java.util.Timer that writes the current time to the SERVICE_PING_PREFERENCE_KEY
 * preference every 5 seconds, and onDestroy cancels it. The three end-of-phase hooks run the
 * superclass actions first and then vibrate according to the user's setting. The start hooks only
 * delegate.
 */
package com.galbedex.podomoro.utils;

import app.pomodoro.core.TimerSoundController;
import app.pomodoro.core.VibratorHelper;
import app.helper.PrefHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The {@code TimerServiceWithVibration} class is a class that extends {@link TimerSoundController} and
 * provides additional functionality for the timer, such as vibrating according to the settings and keeping
 * track of its status with a ping timer.
 *
 * @see TimerSoundController
 */
public class TimerServiceWithVibration extends TimerSoundController {

    /**
     * A Timer cannot schedule new tasks after it is cancelled, so startPingTimer replaces this
     * object when scheduling throws.
     */
    public Timer pingTimer = new Timer();

    /**
     * Stops the ping timer if it is running.
     */
    public final void stopPingTimer() {
        try {
            // cancel stops future runs and ends the timer thread; purge then drops the cancelled
            // tasks from the queue. An exception from either call is printed and not passed on.
            pingTimer.cancel();
            pingTimer.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the ping timer that updates the preference value for the service ping preference key
     * at regular intervals.
     *
     * @see TimerTask
     */
    public final void startPingTimer() {
        try {
            // A delay of 0 writes the first heartbeat at once, then repeats every 5000 ms with
            // fixed delay. A start at t = 0 writes at about 0, 5000 and 10000 ms.
            pingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PrefHelper.getInstance().putLong("SERVICE_PING_PREFERENCE_KEY", System.currentTimeMillis());
                }
            }, 0, 5000);
        } catch (Exception e) {
            // This path runs when scheduling fails, for example on a timer that was already
            // cancelled. The old timer is stopped and a fresh one is created.
            stopPingTimer();
            try {
                pingTimer = new Timer();
                // The retry schedules the same heartbeat on the new timer. A second failure is
                // silently ignored, leaving no heartbeat running.
                pingTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Writes the same key as the first task, so readers see one timestamp that
                        // refreshes whichever timer is running.
                        PrefHelper.getInstance().putLong("SERVICE_PING_PREFERENCE_KEY", System.currentTimeMillis());                    }
                }, 0, 5000);
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Overrides the {@link TimerSoundController#onCreate()} method to additionally start the ping timer.
     *
     * @see TimerTask
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The heartbeat starts only after the superclass has finished its own creation.
        startPingTimer();
    }

    /**
     * Overrides the {@link TimerSoundController#onDestroy()} method to additionally stop the ping timer.
     *
     * @see TimerTask
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ping timer is cancelled after the superclass teardown. Cancelling an already
        // cancelled Timer is allowed, so a repeat call does no harm.
        stopPingTimer();
    }

    /**
     * Overrides the {@link TimerSoundController#runWorkEndActions()} method to additionally vibrate according to the setting.
     *
     * @see VibratorHelper
     */
    @Override
    public void runWorkEndActions() {
        super.runWorkEndActions();
        // Vibration follows the superclass end actions, so it comes after those actions have run.
        VibratorHelper.getInstance(this).vibrateForSetting();
    }

    /**
     * Overrides the {@link TimerSoundController#runWorkStartActions()} method. No additional actions are performed.
     */
    @Override
    public void runWorkStartActions() {
        // Only delegates; starting a work phase adds no vibration.
        super.runWorkStartActions();
    }

    /**
     * Overrides the {@link TimerSoundController#runBreakEndActions()} method to additionally vibrate according to the setting.
     *
     * @see VibratorHelper
     */
    @Override
    public void runBreakEndActions() {
        super.runBreakEndActions();
        // A break ending vibrates the same way as a work phase ending.
        VibratorHelper.getInstance(this).vibrateForSetting();
    }

    /**
     * Overrides the {@link TimerSoundController#runBreakStartActions()} method. No additional actions are performed.
     */
    @Override
    public void runBreakStartActions() {
        // Only delegates; starting a break adds no vibration.
        super.runBreakStartActions();
    }

    /**
     * Overrides the {@link TimerSoundController#runBigBreakEndActions()} method to additionally vibrate according to the setting.
     *
     * @see VibratorHelper
     */
    @Override
    public void runBigBreakEndActions() {
        super.runBigBreakEndActions();
        // The long break uses the same vibration as the other phase ends.
        VibratorHelper.getInstance(this).vibrateForSetting();
    }

    /**
     * Overrides the {@link TimerSoundController#runBigBreakStartActions()} method. No additional actions are performed.
     */
    @Override
    public void runBigBreakStartActions() {
        // Only delegates; starting a long break adds no vibration.
        super.runBigBreakStartActions();
    }

}
