/*
 * Task list presenter whose operations return nothing directly; the view learns every outcome only
 * through its callback methods. Insertion is the only operation that also tells the view about
 * failure.
 */
package app.list.presenter;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import app.data.session.AllTodosLoader;
import app.data.session.TodoDeleter;
import app.data.session.TodoInserter;
import app.data.session.PendingTodosLoader;
import app.data.session.TodoUpdater;

import java.util.List;

/**
 * Each method hands work to a todo loader or writer and forwards its result to the view set at
 * construction.
 */
public class ListPresenterImpl implements ListPresenter {
    /**
     * The view receives every result and is fixed at construction, since there is no setter.
     */
    private ListView view;

    public ListPresenterImpl(ListView view) {
        this.view = view;
    }

    @Override
    public void addTask(Todo todo) {
        TodoInserter.getInstance().insert(todo, new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo result) {
                view.onTaskInserted(todo);
            }

            @Override
            public void onError(Todo result) {
                view.onTaskInsertFailed(todo);
            }
        });
    }

    @Override
    public void updateTask(Todo task) {
        TodoUpdater.getInstance().update(task, new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo todo) {
                view.onTaskUpdated(todo);
            }

            @Override
            public void onError(Todo todo) {

            }
        });
    }

    @Override
    public void deleteTask(Todo task) {
        // Only the id of the argument is passed to the deleter; its other fields are not used for
        // the lookup.
        TodoDeleter.getInstance().delete(task.getId(), new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo todo) {
                view.onTaskDeleted(todo);
            }

            @Override
            public void onError(Todo todo) {

            }
        });
    }

    @Override
    public void loadAllTasks() {
        // This and loadPendingTasks both report through onTasksLoaded, so the view cannot tell
        // from the callback which filter produced the list.
        AllTodosLoader.getInstance().load(new DataCallback<List<Todo>>() {
            @Override
            public void onSuccess(List<Todo> todoList) {
                view.onTasksLoaded(todoList);
            }

            @Override
            public void onError(List<Todo> todoList) {

            }
        });
    }

    @Override
    public void loadPendingTasks() {
        PendingTodosLoader.getInstance().load(new DataCallback<List<Todo>>() {
            @Override
            public void onSuccess(List<Todo> todoList) {
                view.onTasksLoaded(todoList);
            }

            @Override
            public void onError(List<Todo> todoList) {

            }
        });
    }
}
