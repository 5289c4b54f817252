package billing;

import java.util.List;

/**
 * A response code, a debug message and a list of purchases.
 */
public final class PurchaseQueryResult  {
    public final int responseCode;
    public final String debugMessage;
    public final List<PurchaseItem> purchases;

    public PurchaseQueryResult(int responseCode, String debugMessage, List<PurchaseItem> purchases) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        // The list is kept as passed in, without copying, so later changes by the caller show
        // through, and it may be null.
        this.purchases = purchases;
    }

    /**
     * Gets the list of {@link PurchaseItem}.
     */
    public final List<PurchaseItem> getPurchases() {
        return purchases;
    }

    /**
     * Returns the response code.
     */
    public final int getResponseCode() {
        return responseCode;
    }

    /**
     * Returns the debug message.
     */
    public final String getDebugMessage() {
        return debugMessage;
    }
}
