package billing;

import android.app.Activity;
import android.content.Context;

/**
 * Client for purchases. Create one with {@link #newBuilder(Context)}.
 */
public abstract class BillingClient {

    /**
     * A builder to create a {@link BillingClient} instance.
     */
    public static final class Builder {
        /**
         * These fields are public and can be set without the setters, but build checks them all
         * the same.
         */
        public final Context context;
        public PurchaseUpdateListener listener;
        public boolean pendingPurchasesEnabled;

        /**
         * Sets the listener for purchases updates. It must be set for every builder.
         */
        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Enables support for pending purchases.
         *
         * <p>IMPORTANT: Failure to call this method will result in an
         * {@link IllegalArgumentException} being thrown by {@link #build()}.
         */
        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        /**
         * Creates a {@link BillingClient} instance. Be sure to properly set all mandatory
         * parameters in the builder.
         *
         * @throws IllegalArgumentException if mandatory parameters were not set
         */
        public BillingClient build() {
            // The checks run in this order, so only the first missing item is reported.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for"
                        + " purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. "
                        + "Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            // Every build makes a new client; the builder itself is not reset and can be reused.
            return new DefaultBillingClient(null, true,context,listener);
        }

        /**
         * The private constructor means builders come only from newBuilder, which stores the
         * context without checking it; a null context fails only at build.
         */
        private Builder(Context context) {
            this.context = context;
        }

    }

    /**
     * Starts the connection; the {@link ConnectionListener} is notified of the outcome.
     *
     * @param listener the listener to notify.
     */
    public abstract void startConnection(ConnectionListener listener);

    /**
     * Creates a {@link Builder} to build {@link BillingClient}.
     *
     * @param context to be used by the client.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Initiates a purchase flow.
     *
     * @param activity is used to start the purchase flow.
     * @param params parameters of the purchase.
     * @return the result of the operation.
     */
    public abstract RequestResult launchBillingFlow(Activity activity, FlowParams params);

    /**
     * Queries purchases for the user.
     */
    public abstract PurchaseQuery.Result queryPurchases(String skuType);

    /**
     * Consumes a purchase.
     *
     * @param consumeParams Parameters to use for consume operation.
     * @param listener Listener that will be notified when the consume operation completes.
     */
    public abstract void consumeAsync(
        ConsumeRequest consumeParams, ConsumeListener listener);

    /**
     * Acknowledges a purchase.
     *
     * @param purchaseInfo {@link PurchaseInfo} for the purchase that needs to be acknowledged.
     * @param listener Listener that will be notified when the acknowledge operation completes.
     */
    public abstract void acknowledgePurchase(
            PurchaseInfo purchaseInfo, ResultListener listener);

    /**
     * Queries the purchase history.
     *
     * @param params Parameters of the query.
     * @param listener Listener that will be notified when the operation completes.
     */
    public abstract void queryPurchaseHistoryAsync(
            HistoryRequest params, HistoryListener listener);
}
