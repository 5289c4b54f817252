/*
 * Single-method callback run only for its effect; it takes and returns nothing.
 */
package app.callbacks;

// Callback without arguments
public interface VoidCallback {
    void run();
}
