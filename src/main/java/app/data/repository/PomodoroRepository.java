/*
 * Reads all pomodoros through the application database's pomodoro DAO in an RxJava pipeline and
 * passes the outcome to a DataCallback. The lazily created shared instance is the entry point, and
 * SessionRepository builds its time-range filter on top of getAllPomodoros.
 */
package app.data.repository;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.data.pomodoro.PomodoroEntity;
import app.ui.callback.CallbackObserver;
import app.ui.callback.DataCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every saved pomodoro, oldest first, off the main thread. Results and failures are
 * delivered on the main thread; a failure hands onError an empty list.
 */
public class PomodoroRepository {
    public static PomodoroRepository instance;

    public static PomodoroRepository getInstance() {
        if (instance == null)
            instance = new PomodoroRepository();
        return instance;
    }

    public void getAllPomodoros(final DataCallback<List<PomodoroEntity>> callback) {
        // CallbackObserver.of routes each emitted list to onSuccess; the errorCallback set below
        // covers failures.
        CallbackObserver<List<PomodoroEntity>> observer = CallbackObserver.of(callback::onSuccess);
        // The Throwable is dropped, so callers learn only that the read failed, not why.
        observer.errorCallback = error -> callback.onError(new ArrayList<>());
        // Each call subscribes anew and runs its own query; nothing is cached between calls.
        PomodoroTimerApplication.database
                .pomodoroDao()
                .getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
