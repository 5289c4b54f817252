/*
 * Names the service class to bind for the timer and unwraps a bound binder into its TimerService.
 */
package app.pomodoro.core;

import android.os.IBinder;

import com.galbedex.podomoro.utils.TimerServiceWithVibration;

/**
 * Utility for resolving the timer service and binder.
 */
public class TimerServiceBridge {

    public static Class<?> getTimerServiceClass() {
        return TimerServiceWithVibration.class;
    }

    /**
     * The binder must be a TimerService.LocalBinder; any other binder makes the cast throw
     * ClassCastException.
     */
    public static TimerService getTimerService(IBinder iBinder) {
        return ((TimerService.LocalBinder) iBinder).getService();
    }
}
