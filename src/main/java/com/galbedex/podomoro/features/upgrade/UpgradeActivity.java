/*
 * Presents the upgrade offer and runs the purchase flow. The payment button calls startPurchase,
 * which first tries restorePurchases. A local purchased flag, or either of checkOnline's first two
 * callbacks, leads to onPurchaseRestored, which shows a toast and replaces this screen with
 * PaymentActivity. The purchase call passed into restorePurchases runs only when checkOnline
 * invokes its last argument, and IapManager.purchase then reports success through the same
 * onPurchaseRestored path. The maybe-later button, the toolbar home item and the back key all
 * close the screen without an animation.
 */
package com.galbedex.podomoro.features.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;

import app.iap.IapManager;
import app.timer.BaseActivity;
import app.pomodoro.core.ThemeManager;
import app.locale.AppInitializer;
import app.helper.Action;
import app.modules.helper.ActivityHelper;

/**
 * An activity that allows users to upgrade to the premium version of the Pomodoro Timer app. This
 * activity handles the UI for displaying the upgrade options to the user and processing their
 * payment.
 *
 * The class extends {@link BaseActivity} and overrides the onCreate, onOptionsItemSelected, and
 * getPreferences methods. It also defines a onBackPressed method to handle navigation within the
 * activity.
 */
public class UpgradeActivity extends BaseActivity {

    /**
     * The Make Payment button.
     */
    public Button makePaymentButton;

    /**
     * The Maybe Later button.
     */
    public Button maybeLaterButton;

    /**
     * Displays a toast with a given message.
     *
     * @param msg the message to be displayed.
     */
    public final void showToast(String msg) {
        // Uses the activity as its context and the short duration, so a message shown just before
        // finish() still appears after the screen closes.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method returns the application's {@link SharedPreferences} object.
     *
     * @return The application's {@link SharedPreferences} object.
     */
    @Override
    public SharedPreferences getPreferences() {
        // Returns the shared application store on PomodoroTimerApplication, the same one
        // PaymentActivity returns.
        return PomodoroTimerApplication.preferences;
    }

    /**
     * This method is called when the user presses the back button on their device. It closes the current
     * UpgradeActivity and returns to the previous activity.
     */
    @Override
    public void onBackPressed() {
        // The transition is overridden right after finishing, so the close runs with no animation.
        // The maybe-later button and the toolbar home item reach this too.
        super.onBackPressed();
        // page closed => take off any animation
        overridePendingTransition(0, 0);
    }

    /**
     * Called when the activity is starting. Initializes the activity and sets up the toolbar, enables
     * back navigation, and sets up click listeners for the payment and maybe later buttons.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut
     *                          down then this Bundle contains the data it most recently supplied in
     *                          onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /** theme manager definition */
        ThemeManager themeManager = new ThemeManager(this);
        // The styles are registered and applied before super.onCreate and setContentView, so the
        // inflated views pick up the chosen day or night theme.
        themeManager.setDarkStyle(R.style.TimerActivityDark);
        themeManager.setLightStyle(R.style.TimerActivityLight);
        // dark mode theme
        themeManager.applyDarkModeTheme();

        /** shared initialization before the activity is created */
        AppInitializer.applySavedLocale(this);
        // The locale is applied before the activity is created, so the layout's strings resolve in
        // the saved language.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_upgrade);
        /** setup primary toolbar */
        final Toolbar toolbar = findViewById(R.id.upgradeToolbar);
        // The toolbar becomes the action bar. The null check below skips the up-arrow setup if
        // none was installed.
        this.setSupportActionBar(toolbar);

        // enable back navigation
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // These ids must exist in layout_activity_upgrade; otherwise the setOnClickListener calls
        // below throw.
        makePaymentButton = findViewById(R.id.btMakePayment);
        maybeLaterButton = findViewById(R.id.btMaybeLater);

        makePaymentButton.setOnClickListener(view -> {
            // A tap does not buy straight away: restorePurchases runs first, so a user who already
            // owns the upgrade is not charged again.
            startPurchase();
        });

        maybeLaterButton.setOnClickListener(view -> {
            // Declining takes the same exit as the back key, so no purchase state changes.
            onBackPressed();
        });
    }

    /**
     * Called when an item in the options menu is selected. This method handles the case where the
     * 'home' button (back navigation) is pressed.
     *
     * @param item The menu item that was selected.
     *
     * @return boolean Return false to allow normal menu processing to proceed, true to consume it
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is handled like the back key and reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the purchase flow for the user to make a payment for the upgrade.
     *
     * This method calls restorePurchases() and hands it an action that calls the purchase()
     * method of the {@link IapManager} class with the current activity and the
     * onPurchaseRestored() method as a callback.
     */
    public final void startPurchase() {
        // The activity is passed for both of purchase's first two arguments. onPurchaseRestored is
        // passed as its callback, so a new purchase ends in the same toast and navigation as a
        // restore.
        restorePurchases(() -> IapManager.requireInstance()
                .purchase(this, this, this::onPurchaseRestored));
    }

    /**
     * Navigates the user to the PaymentActivity.
     *
     * This method starts the PaymentActivity and closes the current activity.
     */
    public final void navigateToPayment() {
        // PaymentActivity is started before this screen finishes. ActivityHelper.animate runs in
        // between with this activity.
        startActivity(new Intent(this, PaymentActivity.class));
        ActivityHelper.animate(this);
        // close upgrade payment activity
        finish();
    }

    /**
     * Callback method that is called when a purchase has been successfully restored.
     *
     * This method displays a success message to the user indicating that the payment has
     * been successfully restored, and then calls the navigateToPayment() method to navigate
     * the user to the PaymentActivity.
     */
    public final void onPurchaseRestored() {
        // The toast is shown first, and navigateToPayment then closes this screen.
        showToast(getString(R.string.iap_success_restore_payment));
        navigateToPayment();
    }

    /**
     * Restore the previous purchase made by the user.
     * This method uses the IapManager instance to check if the user has already purchased a
     * particular item. If the user has not already purchased the item, it checks for the
     * restore status using the IapManager instance. If the user has already purchased the
     * item, it calls the onPurchaseRestored() method.
     *
     * @param onError the action handed to the online check.
     */
    public final void restorePurchases(Action onError) {
        // The local isPurchased check runs first. When it is already true, checkOnline is never
        // called and the user goes straight to PaymentActivity.
        if (!IapManager.requireInstance().isPurchased(this)) {
            // The first two callbacks both lead to onPurchaseRestored. onError is passed as the
            // last argument, so it runs only if checkOnline invokes it.
            IapManager.requireInstance().checkOnline(this,
                    this::onPurchaseRestored,
                    this::onPurchaseRestored,
                    onError);
        } else onPurchaseRestored();
    }

    /**
     * Method to get the context of the current activity
     *
     * @return the context of the activity
     */
    @Override
    public Context getContext() {
        // Returns the activity itself, so the IapManager calls above receive an Activity-backed
        // context.
        return this;
    }
}
