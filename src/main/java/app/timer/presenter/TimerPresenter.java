package app.timer.presenter;

/**
 * Loads or completes a single session given its id string.
 */
public interface TimerPresenter {
    void loadTodo(String id);
    void finishTodo(String id);
}
