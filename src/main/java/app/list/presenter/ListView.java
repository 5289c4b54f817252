/*
 * Receives the results of task list operations, with one method for each kind of outcome.
 */
package app.list.presenter;

import app.todo.Todo;

import java.util.List;

public interface ListView {
    void onTaskInserted(Todo task);
    void onTaskInsertFailed(Todo task);
    void onTaskUpdated(Todo task);
    void onTaskDeleted(Todo task);
    void onTasksLoaded(List<Todo> todos);
}
