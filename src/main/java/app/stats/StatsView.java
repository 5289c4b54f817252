package app.stats;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics screen callback
 */
public interface StatsView {
    /**
     * When records were deleted
     */
    void onRecordsDeleted();

    /**
     * When running session counts loaded
     *
     * @param counts counts
     */
    void showSessionCounts(ArrayList<Entry> counts);

    /**
     * When pie slices loaded
     *
     * @param slices slices
     */
    void showPieSlices(List<PieEntry> slices);

    /**
     * When minutes per name loaded
     *
     * @param bars bars
     */
    void showMinutesChart(List<BarEntry> bars, String[] tags);

    /**
     * Work count
     *
     * @param count count text
     */
    void showWorkCount(String count);

    /**
     * Total work time
     *
     * @param duration duration text
     */
    void showTotalTime(String duration);

    /**
     * Average work time
     */
    void showAverageTime(String duration);

    /**
     * When counts per hour of day loaded
     *
     * @param bars bars
     */
    void showHourlyCounts(List<BarEntry> bars);

    /**
     * When counts per weekday loaded
     *
     * @param bars bars
     */
    void showWeekdayCounts(List<BarEntry> bars);
}
