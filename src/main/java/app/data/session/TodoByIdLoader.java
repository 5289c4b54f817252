package app.data.session;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads one todo by id on the io thread. The main thread gets onSuccess with it, or onError(null)
 * when no row has that id or the read fails.
 */
public class TodoByIdLoader {
    private static TodoByIdLoader instance;

    public static TodoByIdLoader getInstance() {
        if (instance == null) {
            instance = new TodoByIdLoader();
        }
        return instance;
    }

    public void load(String id, DataCallback<Todo> callback) {
        // A null from findById completes the Maybe without a value; the third subscribe argument
        // maps that to onError(null), the same call a failure gets.
        Maybe.fromCallable(() -> PomodoroTimerApplication.database.todoDao().findById(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(null), () -> callback.onError(null));
    }
}
