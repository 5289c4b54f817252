package app.list.presenter;

import app.todo.Todo;

public interface ListPresenter {
    void addTask(Todo todo);
    void updateTask(Todo todo);
    void deleteTask(Todo todo);
    void loadAllTasks();
    void loadPendingTasks();
}
