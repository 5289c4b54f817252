/*
 * Callback that receives a focus name and a break name together.
 */
package app.callback;

public interface PairCallback {
    void onPair(String focusName, String breakName);
}
