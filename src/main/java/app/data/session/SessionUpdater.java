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
public class SessionUpdater {
    private static SessionUpdater instance;

    public static SessionUpdater getInstance() {
        if (instance == null) {
            instance = new SessionUpdater();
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
