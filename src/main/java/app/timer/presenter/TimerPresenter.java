package app.timer.presenter;

/**
 * Loads or completes a single session given its id string.
 */
public interface TimerPresenter {
    void loadTimer(String id);
    void finishTimer(String id);
}
