package app.data.session;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Inserts one todo on the io thread and reports the same todo on the main thread.
 */
public class TodoInserter {
    private static TodoInserter instance;

    public static TodoInserter getInstance() {
        if (instance == null) {
            instance = new TodoInserter();
        }
        return instance;
    }

    public void insert(Todo todo, DataCallback<Todo> callback) {
        Completable.fromAction(() -> PomodoroTimerApplication.database.todoDao().insert(todo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> callback.onSuccess(todo), e -> callback.onError(todo));
    }
}
