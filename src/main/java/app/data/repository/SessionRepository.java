/*
 * Filters pomodoros by creation time in memory: it loads them all through PomodoroRepository and
 * keeps those whose timestamp falls in the range. As a result, results and failures reach the
 * callback on the main thread, just as PomodoroRepository delivers them.
 */
package app.data.repository;

import app.data.pomodoro.PomodoroEntity;
import app.ui.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pomodoros created between two instants, both ends included (as the DAO's range queries take
 * them), oldest first.
 */
public class SessionRepository {
    public static SessionRepository instance;

    public static SessionRepository getInstance() {
        if (instance == null)
            instance = new SessionRepository();
        return instance;
    }

    /**
     * startTime and endTime must use the same unit as getCreateAtTimestamp; when startTime is
     * after endTime the result is always empty.
     */
    public void getPomodorosInRange(final long startTime, final long endTime, final DataCallback<List<PomodoroEntity>> callback) {
        PomodoroRepository.getInstance().getAllPomodoros(new DataCallback<List<PomodoroEntity>>() {
            @Override
            public void onSuccess(List<PomodoroEntity> pomodoros) {
                // Built fresh on each call and filled in the order of the source list.
                List<PomodoroEntity> inRange = new ArrayList<>();
                for (PomodoroEntity pomodoro : pomodoros) {
                    long createdAt = pomodoro.getCreateAtTimestamp();
                    // Example: for a range of 100 to 200, timestamps 100 and 200 are kept, and 99
                    // and 201 are dropped.
                    if (createdAt >= startTime && createdAt <= endTime)
                        inRange.add(pomodoro);
                }
                callback.onSuccess(inRange);
            }

            @Override
            public void onError(List<PomodoroEntity> errorData) {
                // Forwards the failure list unchanged, which PomodoroRepository always sends
                // empty.
                callback.onError(errorData);
            }
        });
    }
}
