/*
 * Draws a home-screen timer widget from state sent by the timer service and binds its buttons back
 * to that service. The service sends update broadcasts carrying color, time left, period counts
 * and period name; onReceive copies these into the static fields and pushes one set of views to
 * every widget of this provider. onUpdate, called by the system, rebuilds each widget from the
 * same static fields, asks a live service instance to refresh, and shows idle defaults when no
 * recent ping is found. Because both paths share the static fields, a system update reuses the
 * values the last broadcast left.
 */
package com.galbedex.podomoro.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.galbedex.podomoro.R;

import app.helper.PrefHelper;
import app.pomodoro.core.AppUtils;
import app.pomodoro.core.TimerService;
import app.pomodoro.core.TimerServiceBridge;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetControl extends AppWidgetProvider {
    /**
     * Red until the first broadcast arrives; a broadcast without a color extra sets blue instead.
     */
    public static int widgetColor = Color.RED;
    /**
     * Milliseconds left in the current period, as last broadcast; both drawing paths format it.
     */
    public static int timeLeftInMillis;
    public static int periodCount;
    /**
     * Starts at 1 and changes only during work periods, so a break keeps showing the number of the
     * work session before it.
     */
    public static int sessionCount = 1;
    public static int periodCountLeft;

    // The service counts as alive if it pinged within the last five seconds.
    public static boolean isServiceAlive() {
        // A missing key yields 0, so the difference is huge and the service counts as not alive.
        long last = PrefHelper.getInstance().getLong("SERVICE_PING_PREFERENCE_KEY", 0L);
        return System.currentTimeMillis() - last < 5000;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class still dispatches standard update broadcasts to onUpdate; only those
        // carrying the timer extras are drawn directly here.
        super.onReceive(context, intent);
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            if (intent.hasExtra("POMODORO_TIME_LEFT_IN_MILLIS")) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_control);

                widgetColor = intent.getIntExtra("POMODORO_COLOR", Color.BLUE);
                timeLeftInMillis = intent.getIntExtra("POMODORO_TIME_LEFT_IN_MILLIS", 0);
                periodCount = intent.getIntExtra("POMODORO_PERIOD_COUNT", 0);
                periodCountLeft = intent.getIntExtra("POMODORO_PERIOD_COUNT_LEFT", 0);
                boolean isWorking = intent.getBooleanExtra("POMODORO_PERIOD_IS_WORKING", false);
                String periodName = intent.getStringExtra("POMODORO_PERIOD_NAME");


                Log.d("WidgetControl", "onReceive: " + widgetColor);
                views.setInt(R.id.rltlaWidgetControl, "setBackgroundColor", widgetColor);
                views.setTextViewText(R.id.tvWidgetTagName, periodName);
                views.setTextViewText(R.id.tvWidgetTimeLeft, AppUtils.formatDuration(timeLeftInMillis));

                if (isWorking) {
                    // Counts sessions from the start, e.g. 4 periods with 3 left gives 4 - 3 + 1 =
                    // session 2, shown below as "2/4".
                    sessionCount = periodCount - periodCountLeft + 1;
                    views.setImageViewResource(R.id.imvWidgetIcon, R.drawable.ic_baseline_offline_bolt_24);
                } else {
                    views.setImageViewResource(R.id.imvWidgetIcon, R.drawable.ic_baseline_free_breakfast_24);
                }

                views.setTextViewText(R.id.tvWidgetSessionCount, sessionCount + "/" + periodCount);
                // The main button toggles: a running timer gets a pause icon and pause action,
                // otherwise a play icon and start action.
                if (TimerService.isRunning()) {
                    views.setImageViewResource(R.id.imbtWidgetStart, R.drawable.ic_baseline_pause_24);

                    setClickAction(context, views, R.id.imbtWidgetStart, "com.example.podomoro.ACTION_TIMER_PAUSE");
                } else {
                    views.setImageViewResource(R.id.imbtWidgetStart, R.drawable.ic_play_arrow_black_24dp);
                    setClickAction(context, views, R.id.imbtWidgetStart, "com.example.podomoro.ACTION_TIMER_START");
                }
                // A full update replaces the last views, so Stop and Skip are bound here too.
                setClickAction(context, views, R.id.imbtWidgetStop, "com.example.podomoro.ACTION_TIMER_STOP");
                setClickAction(context, views, R.id.imbtWidgetSkip, "com.example.podomoro.ACTION_TIMER_SKIP");
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisWidget = new ComponentName(context, WidgetControl.class);
                // Addressed by component rather than by id, so every placed instance of this
                // widget gets the same views.
                appWidgetManager.updateAppWidget(thisWidget, views);
            }
        }

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget_control);
        // Static instance held by the service; when present, the service is asked to refresh the
        // widget itself, and the views built here are still pushed below with the last known
        // values.
        TimerService service = TimerService.serviceInstance;
        if (service != null) {
            service.updateWidget();
        } else if (!isServiceAlive()) {
            views.setTextViewText(R.id.tvWidgetTagName, context.getString(R.string.timer_text_work_time_text));
            views.setImageViewResource(R.id.imvWidgetIcon, R.drawable.ic_baseline_offline_bolt_24);
            views.setImageViewResource(R.id.imbtWidgetStart, R.drawable.ic_play_arrow_black_24dp);
        }
        views.setInt(R.id.rltlaWidgetControl, "setBackgroundColor", widgetColor);
        views.setTextViewText(R.id.tvWidgetTimeLeft, AppUtils.formatDuration(timeLeftInMillis));
        setClickAction(context, views, R.id.imbtWidgetStop, "com.example.podomoro.ACTION_TIMER_STOP");
        // This path always binds start to the main button, whatever the running state; the pause
        // binding comes only from a broadcast.
        setClickAction(context, views, R.id.imbtWidgetStart, "com.example.podomoro.ACTION_TIMER_START");
        setClickAction(context, views, R.id.imbtWidgetSkip, "com.example.podomoro.ACTION_TIMER_SKIP");

        // Updates only the widget with this id, as onUpdate loops over each one.
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
    }

    public static void setClickAction(Context context, RemoteViews views, int viewId, String action) {
        // The service is named explicitly: Android starts no service from an implicit intent.
        Intent intent = new Intent(action, null, context, TimerServiceBridge.getTimerServiceClass());
        // Lets the service tell a widget button press apart from other start requests.
        intent.putExtra("INTENT_FROM_WIDGET", "INTENT_FROM_WIDGET");
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All buttons share request code 100; their different actions keep the pending intents
            // apart, and FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            // From Android 12 on a pending intent must say whether it is mutable.
            pendingIntent = PendingIntent.getForegroundService(
                    context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            // Before Android 8.0 a plain service start is used, since foreground-service pending
            // intents do not exist there.
            pendingIntent = PendingIntent.getService(
                    context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * No setup is needed when the first widget is added, since all state lives in static fields.
     */
    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }
}
