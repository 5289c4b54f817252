package app.data.session;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.todo.Todo;
import app.todo.TodoDao;
import app.ui.callback.DataCallback;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The todo list's delete path: on the io thread, reads the todo with the given id and deletes it.
 * The main thread gets onSuccess with the deleted todo, or onError(null) when no row has that id
 * or the work fails.
 */
public class TodoDeleter {
    private static TodoDeleter instance;

    public static TodoDeleter getInstance() {
        if (instance == null) {
            instance = new TodoDeleter();
        }
        return instance;
    }

    public void delete(String id, DataCallback<Todo> callback) {
        Maybe.fromCallable(() -> {
            TodoDao dao = PomodoroTimerApplication.database.todoDao();
            Todo todo = dao.findById(id);
            // An unknown id skips the delete entirely and returns null, which ends in
            // onError(null).
            if (todo != null) {
                dao.delete(id);
            }
            // This object was read before the delete, so its fields stay usable after the row is
            // gone.
            return todo;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(null), () -> callback.onError(null));
    }
}
