/*
 * Contract for buying and checking an in-app purchase. Offline checks read stored state,
 * checkOnline queries the store, and both report through success, pending and failure callbacks.
 */
package app.iap;

import android.app.Activity;
import android.content.Context;

import app.helper.Action;

/** In-app purchase checks and purchase flow. */
public interface PurchaseManager {
    long getPurchaseTimestamp();
    void purchase(Context context, Activity owner, Action onComplete);
    boolean isPurchased(Context context);
    boolean isPurchasedOffline(Context context, Action onSuccess, Action onPending, Action onFailure);
    String getOrderId();
    void checkOnline(Context context, Action onSuccess, Action onPending, Action onFailure);
    String getOrderStatus();
}
