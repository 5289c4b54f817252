package app.timer.presenter;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import app.data.session.TodoByIdLoader;
import app.data.session.TodoUpdater;

public class TimerPresenterImpl implements TimerPresenter {

    private TodoView view;
    /**
     * Created lazily, and getInstance replaces its view each time, so callbacks from earlier calls
     * reach the latest view.
     */
    private static TimerPresenterImpl instance;

    private TimerPresenterImpl() {
    }

    public static TimerPresenterImpl getInstance(TodoView view) {
        if (instance == null) {
            instance = new TimerPresenterImpl();
        }

        instance.setView(view);

        return instance;
    }


    public void setView(TodoView view) {
        this.view = view;
    }

    @Override
    public void loadTodo(String uuid) {
        TodoByIdLoader.getInstance().load(uuid, new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo todo) {
                view.onTodoLoaded(todo);
            }

            @Override
            public void onError(Todo todo) {

            }
        });
    }

    @Override
    public void finishTodo(String uuid) {
        TodoByIdLoader.getInstance().load(uuid, new DataCallback<Todo>() {
            @Override
            public void onSuccess(Todo todo) {
                todo.setStatus("done");
                todo.setDoneAtTimestamp(System.currentTimeMillis());

                TodoUpdater.getInstance().update(todo, new DataCallback<Todo>() {
                    @Override
                    public void onSuccess(Todo todo) {
                        view.onTodoFinished(todo);
                    }

                    @Override
                    public void onError(Todo todo) {

                    }
                });
            }

            @Override
            public void onError(Todo todo) {

            }
        });
    }
}
