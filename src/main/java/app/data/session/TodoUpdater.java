package app.data.session;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Stores every field of an existing todo (matched by id) on the io thread and reports the same
 * todo on the main thread.
 */
public class TodoUpdater {
    private static TodoUpdater instance;

    public static TodoUpdater getInstance() {
        if (instance == null) {
            instance = new TodoUpdater();
        }
        return instance;
    }

    public void update(Todo todo, DataCallback<Todo> callback) {
        Completable.fromAction(() -> PomodoroTimerApplication.database.todoDao().update(todo))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> callback.onSuccess(todo), e -> callback.onError(todo));
    }
}
