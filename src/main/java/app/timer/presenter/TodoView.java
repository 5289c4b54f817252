package app.timer.presenter;

import app.todo.Todo;

/**
 * Receives a session after it is loaded and after it is marked finished.
 */
public interface TodoView {
    void onTodoLoaded(Todo todo);
    void onTodoFinished(Todo todo);
}
