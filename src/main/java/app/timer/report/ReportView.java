package app.timer.report;

import d.g.b.a.e.c_2;
import d.g.b.a.e.q;

import java.util.List;

/**
 * Callbacks the presenter uses to deliver report results to the screen.
 */
public interface ReportView {
    void onDataCleared();

    void showRatio(String s);

    void showSessions(List<q> pieSlices);

    void showMinutesChart(List<c_2> barEntries, String[] labels);

    void showProgress(String s);

    void showWorkCount(String s);
}
