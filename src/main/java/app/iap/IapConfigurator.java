/*
 * Chainable setters; each returns a configurator so calls can continue.
 */
package app.iap;

// Fluent setup of the purchase manager
public interface IapConfigurator {
    IapConfigurator setRecheckIntervalMillis(long v);
    IapConfigurator addSku(String sku);
    IapConfigurator setPendingTimeoutMillis(long v);
}
