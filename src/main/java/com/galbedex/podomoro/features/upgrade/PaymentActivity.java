/*
 * Shows the details of a completed in-app purchase, and offers a static dialog that sends
 * free-tier users to the upgrade screen. onCreate applies the theme and the saved locale before
 * super.onCreate and setContentView, so the layout is built with the right style and language. It
 * then wires the toolbar for up-navigation and fills the order views once from the IapManager
 * singleton. The toolbar's home item and the device back key both end in onBackPressed, which
 * closes the screen without an animation. Other screens call showUpgradeDialog, and its positive
 * button opens UpgradeActivity.
 */
package com.galbedex.podomoro.features.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;

import app.iap.IapManager;
import app.timer.BaseActivity;
import app.pomodoro.core.ThemeManager;
import app.locale.AppInitializer;
import app.modules.helper.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An activity that displays information about the user's payment. This activity handles the UI
 * for displaying details about the user's payment such as order ID, order status, and order date.
 *
 * The class extends {@link BaseActivity} and overrides the onCreate, onOptionsItemSelected,
 * getPreferences and getContext methods.
 */
public class PaymentActivity extends BaseActivity {
    /**
     * Variables representing various views in the PaymentActivity.
     * These views are used to display information about the user's payment.
     *
     */

    public TextView orderIdText;
    /**
     * These are assigned in onCreate and written only there, so they show the purchase state as it
     * was when the screen opened.
     */
    public TextView orderStatusText;
    public TextView orderDateText;

    /**
     * Formats a date from a timestamp in milliseconds to a string with the format
     * "dd MMM, yyyy HH:mm:ss".
     *
     * @param dateInMillis The date to format in milliseconds.
     *
     * @return The formatted date string.
     */
    @SuppressLint("SimpleDateFormat")
    public final String formatDate(long dateInMillis) {
        // A new formatter is built on every call, so calls share no formatter state. It uses the
        // device's default locale and time zone; for example, 0 ms in UTC formats as "01 Jan, 1970
        // 00:00:00".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy HH:mm:ss");

        return dateFormat.format(new Date(dateInMillis));
    }

    /**
     * This method returns the application's {@link SharedPreferences} object.
     *
     * @return The application's {@link SharedPreferences} object.
     */
    @Override
    public SharedPreferences getPreferences() {
        // Returns the application-wide store held on PomodoroTimerApplication, not the
        // per-activity file that Activity.getPreferences(int) would open.
        return PomodoroTimerApplication.preferences;
    }

    /**
     * This method is called when the user presses the back button. It closes the current
     * activity without a transition animation.
     */
    @Override
    public void onBackPressed() {
        // The activity finishes first. The zero enter and exit resources then replace the pending
        // close transition, so the screen disappears with no animation.
        super.onBackPressed();
        // page closed => take off any animation
        overridePendingTransition(0, 0);
    }

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut
     *                          down then this Bundle contains the data it most recently supplied in
     *                          onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /** theme manager definition */
        ThemeManager themeManager = new ThemeManager(this);
        // Both styles must be registered before applyDarkModeTheme chooses one. All theming
        // happens before super.onCreate and setContentView, because views that are already
        // inflated keep the old style.
        themeManager.setDarkStyle(R.style.TimerActivityDark);
        themeManager.setLightStyle(R.style.TimerActivityLight);
        // dark mode theme
        themeManager.applyDarkModeTheme();

        /** shared initialization before the activity is created */
        AppInitializer.applySavedLocale(this);
        // The saved locale is applied first, so every string that the layout and toolbar inflate
        // resolves in the user's chosen language.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_payment);
        /** setup primary toolbar */
        final Toolbar toolbar = findViewById(R.id.paymentToolbar);
        // getSupportActionBar returns this toolbar from here on. The null check below guards the
        // case where no action bar was installed.
        this.setSupportActionBar(toolbar);

        // enable back navigation
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // These lookups assume the ids exist in layout_activity_payment; a missing id gives null
        // and a crash on the setText calls below.
        orderIdText = findViewById(R.id.tvPaymentOrderId);
        orderStatusText = findViewById(R.id.tvPaymentOrderStatus);
        orderDateText = findViewById(R.id.tvPaymentOrderDate);
        TextView orderDateExpiredText = findViewById(R.id.tvPaymentOrderDateExpired);

        /** populate data */
        orderIdText.setText(IapManager.requireInstance().getOrderId());
        // Each line asks requireInstance again, so IapManager must already be set up before this
        // screen opens.
        orderStatusText.setText(IapManager.requireInstance().getOrderStatus());
        // The purchase time is taken as milliseconds since the epoch and shown through formatDate.
        orderDateText.setText(formatDate(IapManager.requireInstance().getPurchaseTimestamp()));
    }

    /**
     * This method is called when an option in the options menu is selected.
     * If the 'back' button in the toolbar is pressed, the onBackPressed() method is called.
     *
     * @param item The selected item
     *
     * @return true if the item selection was handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. It is routed through
        // onBackPressed, so it also closes without an animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the current activity context.
     *
     * @return The current activity context.
     */
    @Override
    public Context getContext() {
        // Returns the activity itself, so anything that asks BaseActivity for a context gets one
        // that can start activities and show dialogs.
        return this;
    }

    /**
     * Displays an upgrade dialog when a user has exceeded their free tier limit for a feature.
     *
     * @param context The current activity context.
     * @param reachedLimit The limit that the user has reached.
     * @param feature The name of the feature that the user has exceeded the limit for.
     */
    @SuppressLint("DefaultLocale")
    public static void showUpgradeDialog(Context context, int reachedLimit, String feature) {
        // The format resource receives an int and then the feature name twice, so its placeholders
        // must take those three values in that order, or String.format throws at runtime. For
        // example, 3 and "tasks" fill the slots with 3, "tasks", "tasks".
        String upgradeNotice = String.format(context.getString(R.string.upgrade_notice_format),
                reachedLimit, feature, feature);

        // The dialog is built on the given context, so the context must be an Activity with an
        // AppCompat theme.
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.you_reach_free_tier_limit))
                .setMessage(upgradeNotice)
                .setNegativeButton(context.getString(R.string.button_close), (dialog, which) -> {
                    // Closing only dismisses the dialog and leaves the calling screen unchanged.
                    dialog.dismiss();
                })
                .setPositiveButton(context.getString(R.string.view_upgrade_option),
                        (dialog, which) -> {
                            context.startActivity(new Intent(context, UpgradeActivity.class));
                            // The cast requires the context to be an Activity; any other Context
                            // throws ClassCastException here, after UpgradeActivity has already
                            // been started.
                            ActivityHelper.animate((Activity) context);
                        }).show();
    }
}
