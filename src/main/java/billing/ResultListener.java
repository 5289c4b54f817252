package billing;

/**
 * Listener for acknowledge calls.
 */
public interface ResultListener {
    /**
     * Handles the result of the call.
     *
     * @param billingResult result of the operation.
     */
    void onResult(RequestResult billingResult);
}
