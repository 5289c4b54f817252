/*
 * Exercises the upgrade and payment screens over the BillingClient in stubs, whose account owns
 * only what BillingClient.setTestPurchases puts on it. Before each test IapManager is rebuilt with
 * one SKU, a three-day pending timeout and an hourly recheck. buy() reaches the upgrade screen
 * through the timer's drawer action, presses buy and idles the main looper so the billing client's
 * posted callbacks run. The outcome is read from the next started activity, from isPurchased, and
 * from where the timer's drawer action leads afterwards.
 */
package com.galbedex.podomoro.features.upgrade;

import com.galbedex.podomoro.features.ScreenTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.timer.MainTimerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.iap.IapManager;

/** The upgrade and payment screens over the billing stand-in, which answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;

    @Before
    public void setUp() {
        // The timer screen binds its service.
        System.setProperty("robolectric.bindRealServices", "true");
        // Kept for isPurchased and string lookups.
        app = RuntimeEnvironment.getApplication();
        // App-wide singletons keep the first test's Application: start them again on this one, as the app does.
        ScreenTestSupport.freshApp();
        // Both are static and outlive a test; they are cleared so initialize below starts from
        // nothing.
        IapManager.sInstance = null;
        IapManager.skus.clear();
        // Pending timeout 3 * DAY = 259,200,000 ms and recheck 3,600,000 ms (one hour); the
        // pending test places purchases on either side of the three days.
        IapManager.initialize(app, "com.galbedex.podomoro")
                .addSku("com_galbedex_podomoro_gold")
                .setPendingTimeoutMillis(3 * DAY)
                .setRecheckIntervalMillis(60 * 60 * 1000);
        // With no arguments the account owns nothing, clearing any purchase an earlier test left
        // on the static list.
        BillingClient.setTestPurchases();
    }

    @After
    public void tearDown() {
        // Emptied again so later classes sharing the static list see an account with no purchases.
        BillingClient.setTestPurchases();
    }

    private static Purchase purchase(String orderId, int state, long time) throws Exception {
        // The token is derived from the order id, so consume and acknowledge calls can find the
        // purchase by token. State 1 shows as PURCHASED and 2 as PENDING on the payment screen.
        return new Purchase("{\"orderId\":\"" + orderId + "\",\"purchaseToken\":\"token-" + orderId
                + "\",\"purchaseTime\":" + time + ",\"purchaseState\":" + state + "}", "");
    }

    /** What the timer's drawer item opens. */
    private static Intent openFromTimer() {
        // A fresh timer each call, so its drawer action reflects the purchase state at that
        // moment: UpgradeActivity while unpaid, PaymentActivity once purchased.
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();
        timer.openPaymentOrUpgrade();
        return shadowOf(timer).getNextStartedActivity();
    }

    /** Opens the upgrade screen from the timer and presses buy. */
    private static UpgradeActivity buy() {
        Intent intent = openFromTimer();
        // With the account as set up, the drawer must lead to the upgrade screen first.
        assertEquals(UpgradeActivity.class.getName(), intent.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        // The click only starts the work; every billing answer is posted to the main handler, so
        // nothing has happened until the looper is idled below.
        upgrade.makePaymentButton.performClick();
        // connection, purchase query, product details, billing flow and its answer
        ShadowLooper.idleMainLooper();
        return upgrade;
    }

    private static String text(PaymentActivity payment, int id) {
        // Reads the text of a view on the payment screen.
        return ((TextView) payment.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingEndsUnpaidAndStaysOnTheUpgradeScreen() {
        // The billing flow answers USER_CANCELED with no purchase.
        UpgradeActivity upgrade = buy();

        assertNull(shadowOf(upgrade).getNextStartedActivity());
        assertFalse(upgrade.isFinishing());
        assertFalse(IapManager.requireInstance().isPurchased(app));
        // Nothing was bought, so the drawer still leads to upgrade.
        assertEquals(UpgradeActivity.class.getName(), openFromTimer().getComponent().getClassName());
    }

    @Test
    public void purchaseOnTheAccountOpensThePaymentScreen() throws Exception {
        // A completed purchase made a day ago, already on the account before buy is pressed.
        long time = System.currentTimeMillis() - DAY;
        BillingClient.setTestPurchases(purchase("GPA.1234", 1, time));

        UpgradeActivity upgrade = buy();

        // The owned purchase is restored with a toast rather than bought again.
        assertEquals(app.getString(R.string.iap_success_restore_payment), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // The upgrade screen closes as it hands off to the payment screen.
        assertTrue(upgrade.isFinishing());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        assertEquals("GPA.1234", text(payment, R.id.tvPaymentOrderId));
        assertEquals("PURCHASED", text(payment, R.id.tvPaymentOrderStatus));
        // The date is compared through the screen's own formatDate, so this check doesn't fix a
        // date format.
        assertEquals(payment.formatDate(time), text(payment, R.id.tvPaymentOrderDate));
        // From now on the drawer opens the payment screen.
        assertEquals(PaymentActivity.class.getName(), openFromTimer().getComponent().getClassName());
    }

    @Test
    public void pendingPurchaseCountsOnlyWithinThePendingTimeout() throws Exception {
        // Pending for 4 days, past the 3-day timeout.
        BillingClient.setTestPurchases(purchase("GPA.old", 2, System.currentTimeMillis() - 4 * DAY));
        UpgradeActivity expired = buy();
        assertNull(shadowOf(expired).getNextStartedActivity());
        // The expired pending purchase doesn't count as bought, and no screen opens.
        assertFalse(IapManager.requireInstance().isPurchased(app));
        // The expired pending purchase was consumed from the account.
        assertTrue(((IapManager) IapManager.requireInstance()).queryPurchases(app).isEmpty());

        // Replaces the account with a pending purchase one day old, inside the timeout.
        BillingClient.setTestPurchases(purchase("GPA.new", 2, System.currentTimeMillis() - DAY));
        Intent next = shadowOf(buy()).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        // A pending purchase within the timeout still opens the payment screen, shown as PENDING.
        assertEquals("PENDING", text(payment, R.id.tvPaymentOrderStatus));
    }

    @Test
    public void freeLimitDialogOpensTheUpgradeScreen() {
        // The dialog needs a host activity; the timer is used.
        MainTimerActivity timer = Robolectric.buildActivity(MainTimerActivity.class).setup().get();

        // The count and noun are written into the message, here as "10 tags".
        PaymentActivity.showUpgradeDialog(timer, 10, "tags");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("10 tags"));
        // The positive button leads to the upgrade screen, read from the timer's started
        // activities once the looper is idle.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(timer).getNextStartedActivity().getComponent().getClassName());
    }
}
