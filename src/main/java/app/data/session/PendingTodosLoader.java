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
 * Loads the pending todos (every status but "done") on the io thread and reports them on the
 * main thread; onError gets an empty list when the read fails.
 */
public class PendingTodosLoader {
    private static PendingTodosLoader instance;

    public static PendingTodosLoader getInstance() {
        if (instance == null) {
            instance = new PendingTodosLoader();
        }
        return instance;
    }

    public void load(DataCallback<List<Todo>> callback) {
        Single.fromCallable(() -> {
            List<Todo> pending = new ArrayList<>();
            for (Todo todo : PomodoroTimerApplication.database.todoDao().getAll()) {
                if (!"done".equals(todo.getStatus())) {
                    pending.add(todo);
                }
            }
            return pending;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(new ArrayList<>()));
    }
}
