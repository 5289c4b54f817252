/*
 * Turns stored pomodoro sessions into cumulative chart points for a StatsListener. loadPeriod
 * reads all sessions from PomodoroRepository, and loadRange reads a time range from
 * SessionRepository. Both hand the list to buildEntries, which buckets the creation timestamps by
 * hour or by day, sorts the buckets and emits a running total per bucket. One shared instance
 * serves all callers, and it reports to whichever listener was last passed to getInstance.
 */
package app.usage.stats;

import app.data.pomodoro.PomodoroEntity;
import app.data.repository.PomodoroRepository;
import app.data.repository.SessionRepository;
import app.ui.callback.DataCallback;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StatsFetcher implements StatsLoader {
    public static StatsFetcher instance;
    public StatsListener listener;

    /**
     * Lazily creates the single instance and always replaces its listener; callbacks read the
     * field when they fire, so results from loads still in progress go to the newest listener.
     */
    public static StatsFetcher getInstance(StatsListener listener) {
        if (instance == null)
            instance = new StatsFetcher();
        instance.setListener(listener);
        return instance;
    }


    @Override
    public void loadPeriod(final int period) {
        PomodoroRepository.getInstance().getAllPomodoros(new DataCallback<List<PomodoroEntity>>() {
            @Override
            public void onSuccess(List<PomodoroEntity> result) {
                // A null or empty result calls nothing on the listener, so the chart keeps its
                // previous points.
                if (result != null && !result.isEmpty())
                    listener.onStatsReady(buildEntries(period, result));
            }

            @Override
            public void onError(List<PomodoroEntity> result) {

            }
        });

    }

    @Override
    public void loadRange(final int period, long startTime, long endTime) {
        List<PomodoroEntity> pomodorosList = new ArrayList<>();
        SessionRepository.getInstance().getPomodorosInRange(startTime, endTime, new DataCallback<List<PomodoroEntity>>() {
            @Override
            public void onSuccess(List<PomodoroEntity> result) {
                if (result != null && !result.isEmpty())
                    listener.onStatsReady(buildEntries(period, result));
            }

            @Override
            public void onError(List<PomodoroEntity> result) {

            }
        });
    }

    /**
     * Group sessions by the hour they started
     */
    public final HashMap<Long, Long> groupByHour(List<PomodoroEntity> pomodoroEntities) {
        HashMap<Long, Long> map = new HashMap<>();
        for (PomodoroEntity e : pomodoroEntities) {
            // The key is whole hours since the epoch with no time-zone offset; for example, a
            // timestamp of 7,200,000 ms falls in hour 2.
            long hour = TimeUnit.MILLISECONDS.toHours(e.getCreateAtTimestamp());
            if (map.containsKey(hour))
                map.put(hour, map.get(hour) + 1);
            else
                map.put(hour, 1L);
        }
        return map;
    }

    public final boolean isCumulative() {
        return true;
    }

    public final ArrayList<Entry> buildEntries(int period, List<PomodoroEntity> pomodoroEntities) {
        // group by hour for periods 0 and 1, by calendar day otherwise
        HashMap<Long, Long> map;
        ArrayList<Entry> timeUsage = new ArrayList<>();

        // Periods 0 and 1 use hour buckets, and every other value, including negative ones, uses
        // day buckets.
        if (period == 0 || period == 1)
            map = groupByHour(pomodoroEntities);
        else
            map = groupByDay(pomodoroEntities);

        // sort the time keys
        List<Long> days = new ArrayList<>(map.keySet());
        // HashMap keys have no order, so sorting is what makes the x values and the running total
        // rise from left to right.
        Collections.sort(days);

        // assemble a final usage list
        if (isCumulative()) {
            long sum = 0;
            for (long d : days) {
                sum += map.get(d);
                timeUsage.add(new Entry(d, sum));
            }
        } else
            for (long d : days)
                timeUsage.add(new Entry(d, map.get(d)));

        return timeUsage;
    }


    /**
     * Group sessions by the day they started
     */
    public final HashMap<Long, Long> groupByDay(List<PomodoroEntity> pomodoroEntities) {
        HashMap<Long, Long> map = new HashMap<>();
        for (PomodoroEntity e : pomodoroEntities) {
            // The key is whole 86,400,000 ms days since the epoch; for example, 90,000,000 ms is
            // day 1. With no time-zone offset, days start at midnight UTC.
            long day = TimeUnit.MILLISECONDS.toDays(e.getCreateAtTimestamp());
            if (map.containsKey(day))
                map.put(day, map.get(day) + 1);
            else
                map.put(day, 1L);
        }
        return map;
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }
}
