/*
 * Fixed timestamps and a sample set of pomodoros for the statistics tests. saveSample empties the
 * table and inserts five rows, saved reads every row back, and pomodoro builds a single entity.
 */
package app.stats;

import static com.galbedex.podomoro.features.ScreenTestSupport.offMain;

import com.galbedex.podomoro.PomodoroTimerApplication;

import org.joda.time.DateTime;

import java.util.List;

import app.data.pomodoro.PomodoroDao;
import app.data.pomodoro.PomodoroEntity;

/**
 * Saved pomodoros for the statistics tests. The database is used off the main thread, as Room
 * wants.
 */
public final class StatsFixtures {
    public static final long MINUTE = 60_000L;

    public static final long START_OF_TODAY = new DateTime().withTimeAtStartOfDay().getMillis();
    /**
     * One minute ago, clamped to midnight, so a run just after 00:00 still files the rows under
     * today; at 00:00:30, for example, the value is START_OF_TODAY.
     */
    public static final long TODAY = Math.max(START_OF_TODAY, System.currentTimeMillis() - MINUTE);
    /**
     * An hour before today's midnight, so it falls on yesterday whatever the current time.
     */
    public static final long YESTERDAY = START_OF_TODAY - 60 * MINUTE;
    /**
     * This lies outside today, yesterday, this week and the last 28 days, but inside the last six
     * months.
     */
    public static final long FORTY_DAYS_AGO = START_OF_TODAY - 40 * 24 * 60 * MINUTE;

    /**
     * Today: WORK Focus 25 min, WORK Read 10 min, BREAK Break 5 min. Yesterday: WORK Focus 50 min.
     * Forty days ago: WORK Code 30 min. Lengths are stored in milliseconds, as the timer does.
     */
    public static void saveSample() throws Exception {
        PomodoroDao dao = PomodoroTimerApplication.database.pomodoroDao();
        offMain(() -> {
            // deleteAll first keeps the sample exact even when a test calls saveSample more than
            // once.
            dao.deleteAll();
            dao.insert(pomodoro("a", "WORK", "Focus", 25, TODAY));
            dao.insert(pomodoro("b", "WORK", "Read", 10, TODAY));
            dao.insert(pomodoro("c", "BREAK", "Break", 5, TODAY));
            dao.insert(pomodoro("d", "WORK", "Focus", 50, YESTERDAY));
            dao.insert(pomodoro("e", "WORK", "Code", 30, FORTY_DAYS_AGO));
            return null;
        });
    }

    public static List<PomodoroEntity> saved() throws Exception {
        return offMain(() -> PomodoroTimerApplication.database.pomodoroDao().getAll().blockingGet());
    }

    public static PomodoroEntity pomodoro(String id, String type, String name, int minutes, long at) {
        PomodoroEntity entity = new PomodoroEntity();
        entity.setId(id);
        entity.setPeriodType(type);
        entity.setPeriodName(name);
        // 25 minutes become 1,500,000 ms; the int cast holds lengths up to about 35,791 minutes
        // before it overflows.
        entity.setPeriodMinutes((int) (minutes * MINUTE));
        entity.setCreateAtTimestamp(at);
        return entity;
    }
}
