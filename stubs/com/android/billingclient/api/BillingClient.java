// Stand-in for the Play Billing client (com.android.billingclient:billing is not served): only the
// members IapManager calls. There is no store behind it: connecting succeeds, the account owns no
// purchases, product details carry only the ids asked for, and a purchase flow ends unpaid
// (USER_CANCELED, no purchase). Only a test's own call (setTestPurchases) puts a purchase on the account.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    /** Purchases the signed-in account owns; empty unless a test sets some. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** For tests only: replaces the purchases the account owns (no arguments: none). */
    public static synchronized void setTestPurchases(Purchase... purchases) {
        ownedPurchases.clear();
        for (Purchase purchase : purchases) {
            ownedPurchases.add(purchase);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; Play Billing's build() throws IllegalArgumentException
        // without one.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here, and build() needs neither this call nor a listener; Play
            // Billing's build() throws IllegalArgumentException without either.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always connects and never calls onBillingServiceDisconnected, unlike Play Billing, whose
        // connection can fail or drop.
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** No store to pay in: the flow ends unpaid, reported to the purchases-updated listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        // No purchase screen opens: unlike Play Billing, every flow reports USER_CANCELED with no
        // purchases.
        mainHandler.post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                        "No billing service: purchase of " + params.getSkuDetails().getSku() + " ended unpaid"), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(ownedPurchases));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase owned = find(params.getPurchaseToken());
            result = ownership(owned);
            if (result.getResponseCode() == BillingResponseCode.OK) {
                ownedPurchases.remove(owned);
            }
        }
        mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result;
        synchronized (BillingClient.class) {
            Purchase owned = find(params.getPurchaseToken());
            result = ownership(owned);
            if (result.getResponseCode() == BillingResponseCode.OK) {
                owned.acknowledged = true;
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    /** OK when connected and the purchase is owned; otherwise why the call can't act on it. */
    private BillingResult ownership(Purchase owned) {
        if (!connected) {
            return disconnected();
        }
        if (owned == null) {
            return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client not connected");
    }
}
