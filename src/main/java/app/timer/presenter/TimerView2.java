package app.timer.presenter;

import app.todo.Todo;

/**
 * Receives a session after it is loaded and after it is marked finished.
 */
public interface TimerView2 {
    void onTimerLoaded(Todo todo);
    void onTimerFinished(Todo todo);
}
