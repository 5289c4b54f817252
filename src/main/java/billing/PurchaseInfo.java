package billing;

/**
 * Holds the purchase token of a purchase.
 */
public final class PurchaseInfo {
    /**
     * Creates a {@link Builder} for {@link PurchaseInfo}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    /**
     * Returns the purchase token.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String purchaseToken;

    private PurchaseInfo() {
    }

    /**
     * A builder for {@link PurchaseInfo}.
     */
    public static final class Builder {
        public String purchaseToken;

        private Builder() {
        }

        /**
         * Sets the purchase token. *Required*.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * Creates a {@link PurchaseInfo} with the information provided to this builder.
         *
         * @throws IllegalArgumentException
         *         if {@link #setPurchaseToken(String)} is not called.
         */
        public PurchaseInfo build() {
            // Only null is rejected; an empty token passes.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // Each build returns a new instance, so one builder can produce several. The token
            // field stays public and can still be changed afterwards.
            PurchaseInfo info = new PurchaseInfo();
            info.purchaseToken = this.purchaseToken;
            return info;
        }
    }
}
