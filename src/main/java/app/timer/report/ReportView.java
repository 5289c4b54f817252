/*
 * Receives report results from the presenter: formatted text for the figures, pie and bar chart
 * entries, and a signal after deletion.
 */
package app.timer.report;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public interface ReportView {
    void onDataCleared();

    void showAverageTime(String s);

    void showSessions(List<PieEntry> pieSlices);

    void showMinutesChart(List<BarEntry> barEntries, String[] labels);

    void showTotalTime(String s);

    void showWorkCount(String s);
}
