/*
 * Checks the older statistics screen against the same saved sample, first on its default "Today"
 * range and then on "All". Its public text views, pie data and entries list are polled until the
 * asynchronous queries fill them in.
 */
package com.galbedex.podomoro.features.statistics;

import static app.stats.StatsFixtures.MINUTE;
import static app.stats.StatsFixtures.saveSample;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.PieEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The older statistics screen (ReportPresenterImpl) over the same saved pomodoros. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsActivityTest {

    @Test
    public void todayThenAllTimeShowCountsTotalsAndSlices() throws Exception {
        // The sample goes in before the activity is built, because the screen queries while it is
        // being set up.
        saveSample();
        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        // Today has 2 work sessions totalling 35 min, an average of 17m30s, and 3 entries once the
        // break is included.
        waitFor(() -> "2".equals(activity.pomodoroCountTextView.getText().toString())
                && activity.averageHourTextView.length() > 0 && activity.entries.size() == 3);
        assertEquals("35m00s", activity.totalHourTextView.getText().toString());
        assertEquals("17m30s", activity.averageHourTextView.getText().toString());

        // Index 9 ("All") is no range: the unbounded queries run.
        activity.timeRangeSpinner.setSelection(9);
        // All time adds yesterday's 50 min Focus and a 30 min Code session: 4 sessions and 115
        // min, which is 01h55m00s, averaging 28.75 min, which is 28m45s.
        waitFor(() -> "4".equals(activity.pomodoroCountTextView.getText().toString())
                && "01h55m00s".equals(activity.totalHourTextView.getText().toString())
                && "28m45s".equals(activity.averageHourTextView.getText().toString()) && activity.entries.size() == 4);
        Map<String, Float> slices = new HashMap<>();
        for (PieEntry slice : activity.pieChart.getData().getDataSet().getEntries()) {
            slices.put(slice.getLabel(), slice.getValue());
        }
        // Focus is 75 min, made of today's 25 plus yesterday's 50; the break still gets its own
        // slice.
        assertEquals(Map.of("Focus", 75f * MINUTE, "Read", 10f * MINUTE, "Break", 5f * MINUTE, "Code", 30f * MINUTE), slices);
    }
}
