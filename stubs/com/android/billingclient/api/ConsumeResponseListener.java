// Stand-in for the Play Billing client's ConsumeResponseListener (library not served).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
