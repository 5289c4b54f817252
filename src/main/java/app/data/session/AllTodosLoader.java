package app.data.session;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.todo.Todo;
import app.ui.callback.DataCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every todo, pending and done, on the io thread and reports them on the main thread;
 * onError gets an empty list when the read fails.
 */
public class AllTodosLoader {
    private static AllTodosLoader instance;

    public static AllTodosLoader getInstance() {
        if (instance == null) {
            instance = new AllTodosLoader();
        }
        return instance;
    }

    public void load(DataCallback<List<Todo>> callback) {
        // Single.fromCallable treats a null return as an error, so a null list from the DAO also
        // arrives at onError as an empty list.
        Single.fromCallable(() -> PomodoroTimerApplication.database.todoDao().getAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(new ArrayList<>()));
    }
}
