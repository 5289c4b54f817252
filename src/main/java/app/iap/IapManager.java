/*
 * Runs a one-product in-app purchase flow over the Play Billing client and mirrors the latest
 * purchase into PrefHelper storage, so entitlement can be checked offline. Setup goes through
 * initialize, then the chained setters. purchase() launches the flow, and results come back
 * through the listener built in getBillingClient, which saves purchases and acknowledges completed
 * ones. isPurchasedOffline decides from stored values and starts asynchronous rechecks, acks or
 * consumes. checkOnline and recheckPurchase rewrite storage from the store's list once
 * startBillingSetup connects.
 */
package app.iap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import app.helper.Action;
import app.helper.PrefHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchase manager on top of the billing client; the last purchase is kept in preferences.
 */
public class IapManager implements IapConfigurator, PurchaseManager {

    /** Shared manager instance. */
    public static PurchaseManager sInstance;
    /** SKUs configured via addSku(). */
    public static final List<String> skus = new ArrayList<>();
    /** Logging toggle. */
    public boolean debugEnabled = false;
    /** Billing client, lazily built. */
    public BillingClient billingClient;
    /** Dry-run mode skips consume calls. */
    public boolean dryRun = false;
    /** Completion callback for the active purchase flow. */
    public Action purchaseListener;
    /** Pending purchase expiry window (default 2 min). */
    public long pendingTimeoutMillis = 120000L;
    /** Minimum interval between rechecks (default 10s). */
    public static long recheckIntervalMillis = 10000L;
    /** Maximum purchase age in millis when outdate checks are enabled. */
    public static long outdateThresholdMillis = -1L;
    /** Whether purchases older than outdateThresholdMillis are removed. */
    public static boolean purchaseOutdateEnabled;

    /**
     * Creates the shared manager on the first call and returns that same one afterwards; unlike
     * initialize, it does not call PrefHelper.init.
     */
    public static IapConfigurator getInstance() {
        if (sInstance == null) {
            sInstance = new IapManager();
        }
        return (IapConfigurator) sInstance;
    }

    /**
     * Every call re-runs PrefHelper.init, but only the first call creates the manager.
     */
    public static IapConfigurator initialize(Application application, String secretKey) {
        PrefHelper.init(application, secretKey);
        return getInstance();
    }

    @Override
    public IapConfigurator setRecheckIntervalMillis(long millis) {
        recheckIntervalMillis = millis;
        return (IapConfigurator) requireInstance();
    }

    @Override
    public IapConfigurator addSku(String sku) {
        skus.add(sku);
        return (IapConfigurator) requireInstance();
    }

    @Override
    public IapConfigurator setPendingTimeoutMillis(long millis) {
        pendingTimeoutMillis = millis;
        return (IapConfigurator) requireInstance();
    }

    /**
     * The instance is checked before the sku list, so with neither set the first message is the
     * one thrown.
     */
    public static PurchaseManager requireInstance() {
        if (sInstance == null) {
            throw new RuntimeException("You have to call HMTIap.init(applicationContext, applicationId) first!!!");
        }
        if (skus.isEmpty()) {
            throw new RuntimeException("You have to call HMTIap.addSku(skuId) first!!!");
        }
        return sInstance;
    }

    @Override
    public void purchase(Context context, Activity activity, Action callback) {
        debugLog("Start purchase progress");
        purchaseListener = callback;
        launchSkuDetails(context, activity);
    }

    public final void launchSkuDetails(Context context, Activity activity) {
        // All skus go into one INAPP query, but only the first returned entry is launched, so with
        // several skus the order the client returns decides the product.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
        SkuDetailsResponseListener detailsListener = (billingResult, skuDetailsList) -> {
            debugLog(billingResult.getDebugMessage());
            debugLog("Code billingResult " + billingResult.getResponseCode());
            if (skuDetailsList == null) {
                debugLog("Sku detail list null");
                return;
            }
            if (skuDetailsList.isEmpty()) {
                return;
            }
            debugLog("Sku detail list size " + skuDetailsList.size());
            if (activity != null) {
                launchBillingFlow(context, skuDetailsList.get(0), activity);
            }
        };
        getBillingClient(context).querySkuDetailsAsync(params, detailsListener);
    }

    public final void launchBillingFlow(Context context, SkuDetails skuDetails, Activity activity) {
        // The response code is dropped; outcomes arrive only through the listener set in
        // getBillingClient.
        getBillingClient(context).launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()).getResponseCode();
    }

    /** Connects the billing client and runs the action once setup succeeded. */
    public final void startBillingSetup(Context context, Action after) {
        // Opens a new connection with a fresh listener on every call, even if one is already open.
        BillingClient client = getBillingClient(context);
        BillingClientStateListener stateListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is BillingResponseCode.OK. If the code is OK but the action is null,
                // nothing happens. On any other code a toast shows and the action never runs, so
                // the caller's callbacks are skipped too.
                if (billingResult.getResponseCode() == 0) {
                    if (after != null) {
                        logInternal(IapManager.this, "onBillingSetupFinished successConnected");
                        after.run();
                        return;
                    }
                } else {
                    Toast.makeText(context, billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; later operations reconnect through their own startBillingSetup
                // call.
                logInternal(IapManager.this, "onBillingServiceDisconnected");
            }
        };
        client.startConnection(stateListener);
    }

    public final List<Purchase> queryPurchases(Context context) {
        // Synchronous read of cached INAPP purchases, so callers run it inside startBillingSetup's
        // action. A null list becomes empty, and the check loops then find nothing.
        Purchase.PurchasesResult result = getBillingClient(context).queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = new ArrayList<>();
        if (result.getPurchasesList() != null) {
            purchases = result.getPurchasesList();
        }
        return purchases;
    }

    public final BillingClient getBillingClient(Context context) {
        // Built once, so the purchases listener keeps the first call's Context for all later
        // updates. The billing library requires enablePendingPurchases before build.
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(context);
            builder.setListener(createPurchaseUpdateListener(context));
            builder.enablePendingPurchases();
            billingClient = builder.build();
        }
        return billingClient;
    }

    public final PurchasesUpdatedListener createPurchaseUpdateListener(Context context) {
        return (billingResult, purchaseList) -> handlePurchasesResult(context, billingResult, purchaseList);
    }

    public final void handlePurchasesResult(Context context, BillingResult billingResult, List<Purchase> purchaseList) {
        // Non-OK codes, such as a cancelled flow, and null lists save nothing and never run
        // purchaseListener.
        if (billingResult.getResponseCode() != 0 || purchaseList == null) {
            billingResult.getResponseCode();
        } else {
            // Each purchase overwrites the stored fields, so the last one in the list is what
            // stays.
            for (Purchase purchase : purchaseList) {
                handlePurchase(context, purchase);
            }
        }
    }

    public final void handlePurchase(Context context, Purchase purchase) {
        // State 1 is PurchaseState.PURCHASED: the purchase is stored and acknowledged, and
        // purchaseListener runs only after the ack succeeds. Any other state is stored as PENDING
        // with a zeroed last-check timestamp, and purchaseListener runs at once.
        if (purchase.getPurchaseState() == 1) {
            savePurchaseDetails(purchase);
            sendAcknowledgement(context, purchase, false);
        } else {
            scheduleRecheck();
            savePurchaseDetails(purchase);
            invokeCallback(purchaseListener);
        }
    }

    /** Acknowledges the purchase; the purchase listener is only told when isRestart is false. */
    public final void sendAcknowledgement(Context context, Purchase purchase, boolean isRestart) {
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(purchase.getPurchaseToken());
        AcknowledgePurchaseParams ackParams = builder.build();
        startBillingSetup(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).acknowledgePurchase(ackParams, billingResult -> {
                // Only an OK result stores true; on failure isPurchasedOffline retries later
                // through acknowledgeToken. Recheck paths pass isRestart true so an earlier flow's
                // listener is not run again.
                if (billingResult.getResponseCode() == 0) {
                    saveAckStatus(true);
                    if (!isRestart) {
                        invokeCallback(purchaseListener);
                    }
                }
            });
        });
    }

    @Override
    public boolean isPurchasedOffline(Context context, Action onSuccess, Action onPending, Action onFailure) {
        // Reads only preferences. It returns true for a still-valid pending purchase as well as a
        // completed one, so true means not failed; store calls it starts finish later and do not
        // change the result.
        debugLog("isPurchasedCheckOffline");
        if (getStoredToken().isEmpty()) {
            debugLog("Not have any purchase saved");
            invokeCallback(onFailure);
            return false;
        }
        if (!getStoredOrderStatus().equals("PURCHASED")) {
            // The stored timestamp is the purchase time. Example: with the 120000 ms default, a
            // pending order bought at 1,000,000 is consumed and cleared once now passes 1,120,000.
            if (currentTimeMillis() - getStoredTimestamp() > pendingTimeoutMillis) {
                debugLog("Order status is not complete but expired, remove it");
                removePurchase(context, getStoredToken());
                clearPurchase();
                invokeCallback(onFailure);
                return false;
            }
            // Throttle shared with the ack retry: with the 10000 ms default and a last check at
            // 500,000, a recheck starts only after 510,000. The timestamp is written before the
            // async recheck, so calls in between skip it.
            if (currentTimeMillis() - getLastCheckTimestamp() > recheckIntervalMillis) {
                debugLog("Recheck pending purchase");
                updateLastCheckTimestamp();
                recheckPurchase(context);
            } else {
                debugLog("Last check time too short");
            }
            invokeCallback(onPending);
            return true;
        }
        // An unacknowledged purchase still counts as owned; only the ack is retried.
        if (!isAcknowledged()) {
            if (currentTimeMillis() - getLastCheckTimestamp() > recheckIntervalMillis) {
                debugLog("Purchased not ack yet, begin send ack for purchase");
                updateLastCheckTimestamp();
                acknowledgeToken(context, getStoredToken());
            } else {
                debugLog("Last check ack time too short");
            }
        }
        // Example: with a threshold of 86,400,000 ms, a purchase stored 90,000,000 ms ago is
        // consumed, cleared and reported as a failure.
        if (!purchaseOutdateEnabled || !isPurchaseOutdated()) {
            invokeCallback(onSuccess);
            return true;
        }
        debugLog("Purchase is outdate, remove it");
        removePurchase(context, getStoredToken());
        clearPurchase();
        invokeCallback(onFailure);
        return false;
    }

    @Override
    public boolean isPurchased(Context context) {
        // Null callbacks are skipped by invokeCallback. Going through requireInstance makes this
        // throw when no sku was added.
        return requireInstance().isPurchasedOffline(context, null, null, null);
    }

    public final void removePurchase(Context context, String token) {
        // Callers still clear local state, so in dry run the store keeps the purchase while
        // preferences forget it.
        if (dryRun) {
            debugLog("Dry run remove purchase " + token);
            return;
        }
        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(token);
        ConsumeParams params = builder.build();
        // The consume result is ignored
        ConsumeResponseListener consumeListener = (billingResult, purchaseToken) -> {
        };
        // Consuming ends ownership of an INAPP purchase, so it can be bought again.
        getBillingClient(context).consumeAsync(params, consumeListener);
    }

    public final void savePurchaseDetails(Purchase purchase) {
        debugLog("------------------------------------------");
        debugLog("Save purchase detail: ");
        debugLog(purchase.getOriginalJson());
        debugLog("------------------------------------------");
        // Any state other than 1, including the unspecified state 0, is stored as PENDING; the
        // last-check timestamp is left alone.
        String orderStatus = purchase.getPurchaseState() == 1 ? "PURCHASED" : "PENDING";
        saveAckStatus(purchase.isAcknowledged());
        PrefHelper.getInstance().putLong("IAP_PAID_TIMESTAMP_PREFERENCE_KEY", purchase.getPurchaseTime());
        PrefHelper.getInstance().putString("IAP_PAID_TOKEN_PREFERENCE_KEY", purchase.getPurchaseToken());
        PrefHelper.getInstance().putString("IAP_PAID_ORDER_ID_PREFERENCE_KEY", purchase.getOrderId());
        PrefHelper.getInstance().putString("IAP_PAID_ORDER_STATUS_PREFERENCE_KEY", orderStatus);
    }

    @Override
    public void checkOnline(Context context, Action onSuccess, Action onPending, Action onFailure) {
        debugLog("Start online check");
        startBillingSetup(context, () -> {
            Purchase purchase = findValidPurchase(context, queryPurchases(context));
            if (purchase != null) {
                savePurchaseDetails(purchase);
                // A state-0 purchase returned by findValidPurchase is stored as PENDING and
                // reported through onPending.
                if (purchase.getPurchaseState() == 1) {
                    invokeCallback(onSuccess);
                } else {
                    invokeCallback(onPending);
                }
            } else {
                clearPurchase();
                invokeCallback(onFailure);
            }
        });
    }

    public final void recheckPurchase(Context context) {
        startBillingSetup(context, () -> checkPurchases(context, queryPurchases(context)));
    }

    public final void checkPurchases(Context context, List<Purchase> purchases) {
        // Same selection as findValidPurchase, but it saves instead of returning. If every
        // purchase is removed, old preferences stay, unlike in checkOnline.
        for (Purchase purchase : purchases) {
            debugLog("checking " + purchase.getOrderId());
            debugLog("state " + purchase.getPurchaseState());
            // The outdate test comes first, so even a completed purchase past the threshold is
            // consumed.
            if (purchaseOutdateEnabled && !isWithinOutdateWindow(purchase)) {
                debugLog("Remove " + purchase.getOrderId() + " because outdate");
                removePurchase(context, purchase.getPurchaseToken());
            } else if (purchase.getPurchaseState() != 2) {
                debugLog("use " + purchase.getOrderId() + " because is PURCHASED");
                savePurchaseDetails(purchase);
                if (!purchase.isAcknowledged()) {
                    debugLog("send ack " + purchase.getOrderId() + " because is PURCHASED but not ack");
                    acknowledgePurchase(context, purchase);
                }
                return;
            } else {
                debugLog(purchase.getOrderId() + " is PENDING");
                // Example: with a 120000 ms timeout, a pending purchase from 1,000,000 checked at
                // 1,150,000 is consumed, and the loop moves on.
                if (currentTimeMillis() - purchase.getPurchaseTime() > pendingTimeoutMillis) {
                    debugLog("remove " + purchase.getOrderId() + " because expired PENDING");
                    removePurchase(context, purchase.getPurchaseToken());
                } else {
                    debugLog("use " + purchase.getOrderId() + " because not expired PENDING, check later");
                    savePurchaseDetails(purchase);
                    return;
                }
            }
        }
    }

    /** Returns the first purchased or still-valid pending purchase, removing outdated and expired ones. */
    public final Purchase findValidPurchase(Context context, List<Purchase> purchases) {
        // List order decides the winner. Consumes for skipped entries and the ack for the chosen
        // one are started before this returns.
        for (Purchase purchase : purchases) {
            debugLog("checking " + purchase.getOrderId());
            debugLog("state " + purchase.getPurchaseState());
            if (purchaseOutdateEnabled && !isWithinOutdateWindow(purchase)) {
                debugLog("Remove " + purchase.getOrderId() + " because outdate");
                removePurchase(context, purchase.getPurchaseToken());
            } else if (purchase.getPurchaseState() != 2) {
                debugLog("use " + purchase.getOrderId() + " because is PURCHASED");
                if (!purchase.isAcknowledged()) {
                    debugLog("send ack " + purchase.getOrderId() + " because is PURCHASED but not ack");
                    // The returned purchase still reports unacknowledged, so checkOnline may store
                    // false until the ack callback writes true.
                    acknowledgePurchase(context, purchase);
                }
                return purchase;
            } else {
                debugLog(purchase.getOrderId() + " is PENDING");
                if (currentTimeMillis() - purchase.getPurchaseTime() > pendingTimeoutMillis) {
                    debugLog("remove " + purchase.getOrderId() + " because expired PENDING");
                    removePurchase(context, purchase.getPurchaseToken());
                } else {
                    debugLog("use " + purchase.getOrderId() + " because not expired PENDING, check later");
                    return purchase;
                }
            }
        }
        return null;
    }

    public final void acknowledgePurchase(Context context, Purchase purchase) {
        sendAcknowledgement(context, purchase, true);
    }

    public final void acknowledgeToken(Context context, String token) {
        // Same ack steps as sendAcknowledgement, taken from a stored token, and it never runs
        // purchaseListener.
        AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
        builder.setPurchaseToken(token);
        AcknowledgePurchaseParams ackParams = builder.build();
        startBillingSetup(context, () -> {
            debugLog("Send ack request");
            getBillingClient(context).acknowledgePurchase(ackParams, billingResult -> {
                if (billingResult.getResponseCode() == 0) {
                    saveAckStatus(true);
                }
            });
        });
    }

    public final boolean isWithinOutdateWindow(Purchase purchase) {
        // Uses a strict less-than, while isPurchaseOutdated uses greater-than. With a threshold of
        // 1000, an age of exactly 1000 drops a listed purchase here but keeps the stored one
        // there.
        return currentTimeMillis() - purchase.getPurchaseTime() < outdateThresholdMillis;
    }

    public final long currentTimeMillis() {
        // Every age and throttle uses this wall clock, so changing the device time shifts expiry
        // and recheck timing.
        return System.currentTimeMillis();
    }

    public final void saveAckStatus(boolean acknowledged) {
        debugLog("Save ack status " + acknowledged);
        PrefHelper.getInstance().putBoolean("IAP_PAID_ACK_STATUS_PREFERENCE_KEY", acknowledged);
    }

    public final boolean isAcknowledged() {
        return PrefHelper.getInstance().getBooleanOrTrue("IAP_PAID_ACK_STATUS_PREFERENCE_KEY");
    }

    public final boolean isPurchaseOutdated() {
        long storedTimestamp = PrefHelper.getInstance().getLongOrOne("IAP_PAID_TIMESTAMP_PREFERENCE_KEY");
        long now = currentTimeMillis();
        return now - storedTimestamp > outdateThresholdMillis;
    }

    public final void clearPurchase() {
        // The last-check timestamp is not reset, so the throttle still applies after clearing.
        saveAckStatus(false);
        PrefHelper.getInstance().putLong("IAP_PAID_TIMESTAMP_PREFERENCE_KEY", 0L);
        PrefHelper.getInstance().putString("IAP_PAID_TOKEN_PREFERENCE_KEY", "");
        PrefHelper.getInstance().putString("IAP_PAID_ORDER_ID_PREFERENCE_KEY", "");
        PrefHelper.getInstance().putString("IAP_PAID_ORDER_STATUS_PREFERENCE_KEY", "");
    }

    public final void scheduleRecheck() {
        debugLog("addPurchaseRecheckSchedule");
        // Zeroing makes now minus the last check exceed any normal interval, so the next offline
        // check rechecks at once.
        PrefHelper.getInstance().putBoolean("IAP_PAID_SHOULD_RECHECK_PREFERENCE_KEY", true);
        PrefHelper.getInstance().putLong("IAP_PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY", 0L);
    }

    public final long getLastCheckTimestamp() {
        return PrefHelper.getInstance().getLongOrOne("IAP_PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY");
    }

    public final void updateLastCheckTimestamp() {
        PrefHelper.getInstance().putLong("IAP_PAID_LAST_CHECK_TIMESTAMP_PREFERENCE_KEY", currentTimeMillis());
    }

    @Override
    public long getPurchaseTimestamp() {
        return PrefHelper.getInstance().getLongOrOne("IAP_PAID_TIMESTAMP_PREFERENCE_KEY");
    }

    @Override
    public String getOrderId() {
        return PrefHelper.getInstance().getStringOrEmpty("IAP_PAID_ORDER_ID_PREFERENCE_KEY");
    }

    @Override
    public String getOrderStatus() {
        return PrefHelper.getInstance().getStringOrEmpty("IAP_PAID_ORDER_STATUS_PREFERENCE_KEY");
    }

    public final String getStoredToken() {
        return PrefHelper.getInstance().getString("IAP_PAID_TOKEN_PREFERENCE_KEY", "");
    }

    public final String getStoredOrderStatus() {
        return PrefHelper.getInstance().getString("IAP_PAID_ORDER_STATUS_PREFERENCE_KEY", "");
    }

    public final long getStoredTimestamp() {
        return PrefHelper.getInstance().getLongOrOne("IAP_PAID_TIMESTAMP_PREFERENCE_KEY");
    }

    public final void invokeCallback(Action callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public final void debugLog(String message) {
        if (debugEnabled) {
            Log.d("HMTIap", "Debug " + message);
        }
    }

    /**
     * Static bridge the anonymous listener in startBillingSetup uses to log through the manager.
     */
    public static void logInternal(IapManager manager, String message) {
        manager.debugLog(message);
    }
}
