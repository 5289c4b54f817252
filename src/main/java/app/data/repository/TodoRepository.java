package app.data.repository;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.data.pomodoro.PomodoroEntity;
import app.todo.Todo;
import app.todo.TodoDao;
import app.ui.callback.DataCallback;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Counts a finished session towards a todo. Only a WORK session is a pomodoro: it adds one to
 * the todo's done count and its length to the todo's period_minutes (same unit as the session's).
 * The work runs on the io thread; the main thread gets onSuccess with the stored todo, or
 * onError(null) when no todo has that id or the work fails. Other sessions leave the todo as it
 * is and report it unchanged.
 */
public class TodoRepository {
    private static TodoRepository instance;

    public static TodoRepository getInstance() {
        if (instance == null) {
            instance = new TodoRepository();
        }
        return instance;
    }

    public void addPomodoro(String todoId, PomodoroEntity session, DataCallback<Todo> callback) {
        // RxJava's Maybe.fromCallable completes without a value when the callable returns null,
        // and the third subscribe argument turns that into onError(null).
        Maybe.fromCallable(() -> {
            TodoDao dao = PomodoroTimerApplication.database.todoDao();
            Todo todo = dao.findById(todoId);
            // The comparison is case-sensitive and null-safe: a session with a null or lowercase
            // type is not counted.
            if (todo != null && "WORK".equals(session.getPeriodType())) {
                todo.setNumberPomodoroDone(todo.getNumberPomodoroDone() + 1);
                todo.setPeriodMinutes(todo.getPeriodMinutes() + session.getPeriodMinutes());
                dao.update(todo);
            }
            return todo;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, e -> callback.onError(null), () -> callback.onError(null));
    }
}
