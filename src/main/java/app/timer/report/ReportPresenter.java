/*
 * Declares the report screen's operations; each one except seedSampleData comes as an all-time
 * form and a form bounded by start and end timestamps.
 */
package app.timer.report;

public interface ReportPresenter {
    void loadAverageTime();

    void clearRange(long startTime, long endTime);

    void clearAll();

    void loadSessionsByRange(long startTime, long endTime);

    void loadMinutesChart();

    void loadTotalTimeInRange(long startTime, long endTime);

    void loadWorkCount();

    void loadMinutesChartInRange(long startTime, long endTime);

    void loadSessionTotals();

    void loadWorkCountInRange(long startTime, long endTime);

    void seedSampleData();

    void loadAverageTimeInRange(long startTime, long endTime);

    void loadTotalTime();
}
