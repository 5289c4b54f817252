/*
 * Callback with no arguments and no result, invoked through run.
 */
package app.helper;

public interface Action {
    void run();
}
