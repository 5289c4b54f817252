/*
 * Checks that the home-screen widget mirrors the timer service's state and that its buttons drive
 * the running service. A shadow turns provider-wide widget updates into updates of each placed
 * widget id, so the placed view really redraws. The test places one widget, registers its provider
 * for the manifest's filters and creates the service. Each button click yields a started-service
 * intent, which is fed back through startCommand; state, phase and the time text are then checked.
 */
package com.galbedex.podomoro.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.utils.TimerServiceWithVibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.pomodoro.core.TimerService;

/**
 * Installs the nested shadow for every AppWidgetManager in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetControlTest.ShadowProviderUpdates.class)
public class WidgetControlTest {

    /** Robolectric redraws placed widgets only for updates by id; Android also does it by provider. */
    @Implements(AppWidgetManager.class)
    public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Every id placed for the provider gets the views; with no placed widget nothing is
            // redrawn.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private static Intent click(View widget, int buttonId) {
        widget.findViewById(buttonId).performClick();
        // The button's click starts a service, but the service only acts once the caller passes
        // this intent to startCommand.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void widgetShowsTheServiceStateAndItsButtonsDriveTheRunningService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so an instance left by an earlier test isn't taken for this one.
        TimerService.serviceInstance = null;
        // Robolectric's MediaPlayer rejects a data source it has no info for; every source here
        // gets a 100 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Places the widget with its layout and returns its id for later view lookups.
        int widgetId = widgets.createWidget(WidgetControl.class, R.layout.layout_widget_control);
        // Android hands the update broadcasts to the provider the manifest declares.
        ComponentName provider = new ComponentName(app, WidgetControl.class);
        for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(provider)) {
            // The same provider instance is registered for each filter, so its broadcasts reach
            // the placed widget.
            app.registerReceiver(widgets.getAppWidgetProviderFor(widgetId), filter);
        }
        ServiceController<TimerServiceWithVibration> controller = Robolectric.buildService(TimerServiceWithVibration.class);
        TimerService service = controller.create().get();
        // Creating the service, without starting it, is enough for the widget to show the stopped
        // work time once the looper runs.
        ShadowLooper.idleMainLooper();
        TextView timeLeft = widgets.getViewFor(widgetId).findViewById(R.id.tvWidgetTimeLeft);
        assertEquals("25:00", timeLeft.getText().toString());

        Intent start = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStart);
        assertEquals("com.example.podomoro.ACTION_TIMER_START", start.getAction());
        assertEquals(TimerServiceWithVibration.class.getName(), start.getComponent().getClassName());
        // Each command gets its own start id, here 1 and then 2, 3, 4.
        controller.withIntent(start).startCommand(0, 1);
        assertEquals(TimerService.State.STARTED, service.getState());

        // The running service redraws the widget as it ticks; its start button now pauses.
        for (int i = 0; i < 200 && shadowOf(((ImageButton) widgets.getViewFor(widgetId).findViewById(R.id.imbtWidgetStart))
                .getDrawable()).getCreatedFromResId() != R.drawable.ic_baseline_pause_24; i++) {
            // Up to 200 rounds of 10 ms, about two seconds, each idling the looper so the ticks'
            // widget updates run; if the pause icon never appears, the loop just ends and the
            // pause check below fails.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The home screen may build the widget again from the last views (rotation, launcher restart).
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
        // Clicked on the rebuilt view, so this checks that the last views sent carry the pause
        // action on the start button.
        Intent pause = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStart);
        assertEquals("com.example.podomoro.ACTION_TIMER_PAUSE", pause.getAction());
        controller.withIntent(pause).startCommand(0, 2);
        assertEquals(TimerService.State.PAUSED, service.getState());

        Intent skip = click(widgets.getViewFor(widgetId), R.id.imbtWidgetSkip);
        controller.withIntent(skip).startCommand(0, 3);
        // Skip from a paused work phase moves to the break phase.
        assertEquals(TimerService.Phase.BREAK, service.getPhase());

        Intent stop = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStop);
        controller.withIntent(stop).startCommand(0, 4);
        // Idled so the stop's widget update runs before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(TimerService.State.STOPPED, service.getState());
        assertEquals(TimerService.Phase.WORK, service.getPhase());
        // Stop returns the service to stopped work and the widget to the full 25:00.
        assertEquals("25:00", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvWidgetTimeLeft)).getText().toString());
        // Destroys the service so it stops updating the widget after the test.
        controller.destroy();
    }
}
