package com.galbedex.podomoro.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.utils.TimerServiceWithVibration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import app.pomodoro.core.TimerService;

@RunWith(RobolectricTestRunner.class)
public class WidgetControlTest {

    private static Intent click(View widget, int buttonId) {
        widget.findViewById(buttonId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void widgetShowsTheServiceStateAndItsButtonsDriveTheRunningService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(WidgetControl.class, R.layout.layout_widget_control);
        ServiceController<TimerServiceWithVibration> controller = Robolectric.buildService(TimerServiceWithVibration.class);
        TimerService service = controller.create().get();
        ShadowLooper.idleMainLooper();
        TextView timeLeft = widgets.getViewFor(widgetId).findViewById(R.id.tvWidgetTimeLeft);
        assertEquals("25:00", timeLeft.getText().toString());

        Intent start = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStart);
        assertEquals("com.example.podomoro.ACTION_TIMER_START", start.getAction());
        controller.withIntent(start).startCommand(0, 1);
        assertEquals(TimerService.State.STARTED, service.getState());

        // The running service redraws the widget, whose start button now pauses.
        ShadowLooper.idleMainLooper();
        Intent pause = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStart);
        assertEquals("com.example.podomoro.ACTION_TIMER_PAUSE", pause.getAction());
        controller.withIntent(pause).startCommand(0, 2);
        assertEquals(TimerService.State.PAUSED, service.getState());

        Intent skip = click(widgets.getViewFor(widgetId), R.id.imbtWidgetSkip);
        controller.withIntent(skip).startCommand(0, 3);
        assertEquals(TimerService.Phase.BREAK, service.getPhase());

        Intent stop = click(widgets.getViewFor(widgetId), R.id.imbtWidgetStop);
        controller.withIntent(stop).startCommand(0, 4);
        ShadowLooper.idleMainLooper();
        assertEquals(TimerService.State.STOPPED, service.getState());
        assertEquals(TimerService.Phase.WORK, service.getPhase());
        assertEquals("25:00", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.tvWidgetTimeLeft)).getText().toString());
        controller.destroy();
    }
}
