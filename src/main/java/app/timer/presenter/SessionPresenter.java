package app.timer.presenter;

/**
 * Loads the tag list and the session list for a SessionView.
 */
public interface SessionPresenter {
    void loadTags();
    void loadTodos();
}
