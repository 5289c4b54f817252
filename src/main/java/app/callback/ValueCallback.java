/*
 * Callback that delivers a single integer value.
 */
package app.callback;

public interface ValueCallback {
    void onValue(int value);
}
