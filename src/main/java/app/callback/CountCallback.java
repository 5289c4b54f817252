package app.callback;

/**
 * Delivers a single int count.
 */
public interface CountCallback {
    void onCount(int value);
}
