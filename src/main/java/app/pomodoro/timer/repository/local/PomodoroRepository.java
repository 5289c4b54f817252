package app.pomodoro.timer.repository.local;

import app.data.pomodoro.PomodoroEntity;
import app.data.repository.SessionRepository;
import app.ui.callback.DataCallback;

import java.util.List;

/**
 * Saved pomodoros within a range, as SessionRepository reads them.
 */
public class PomodoroRepository {
    public static PomodoroRepository instance;

    public static PomodoroRepository getInstance() {
        if (instance == null)
            instance = new PomodoroRepository();
        return instance;
    }

    public void getAllRecordsInRange(long startTime, long endTime, DataCallback<List<PomodoroEntity>> callback) {
        SessionRepository.getInstance().getPomodorosInRange(startTime, endTime, callback);
    }
}
