package app.pomodoro.timer.repository.local;

import app.data.pomodoro.PomodoroEntity;
import app.ui.callback.DataCallback;

import java.util.List;

/**
 * All saved pomodoros, as app.data.repository.PomodoroRepository reads them.
 */
public class RecordRepository {
    public static RecordRepository instance;

    public static RecordRepository getInstance() {
        if (instance == null)
            instance = new RecordRepository();
        return instance;
    }

    public void getAllRecords(DataCallback<List<PomodoroEntity>> callback) {
        app.data.repository.PomodoroRepository.getInstance().getAllPomodoros(callback);
    }
}
