/*
 * Binder callback that connects the timer service to TimerActivity. On connect it stores the
 * service on the activity, subscribes the activity and then pushes state, cycle count, time and
 * labels to the screen. On disconnect it only unsubscribes.
 */
package com.galbedex.podomoro.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galbedex.podomoro.activities.TimerActivity;

import app.pomodoro.core.TimerServiceBridge;

/**
 * Hands the bound timer service to the TimerActivity screen, registers the screen for timer
 * updates and draws the service's current state.
 */
public class TimerServiceConnection implements ServiceConnection {
    public final TimerActivity activity;

    public TimerServiceConnection(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.timerService = TimerServiceBridge.getTimerService(service);
        // The listener is set before the current state is read, so changes after this point reach
        // the activity through the listener.
        activity.timerService.setListener(activity);
        activity.updateTimerState(activity.timerService.getState(), activity.timerService.getCycleCount());
        activity.refreshTimerDisplay();
        activity.updateSessionLabels();
        activity.updateBigBreakText();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // activity.timerService stays set after the disconnect; only its listener is removed.
        activity.timerService.clearListener();
    }
}
