package app.timer.report;

/**
 * Report screen actions. Range methods take start and end timestamps, and results come back
 * through ReportView.
 */
public interface ReportPresenter {
    void loadTodayProgress();

    void clearRange(long startTime, long endTime);

    void clearAll();

    void loadSessionsByRange(long startTime, long endTime);

    void loadMinutesChart();

    void loadProgressInRange(long startTime, long endTime);

    void loadWorkCount();

    void loadMinutesChartInRange(long startTime, long endTime);

    void loadSessionTotals();

    void loadWorkCountInRange(long startTime, long endTime);

    void seedSampleData();

    void loadRatioInRange(long startTime, long endTime);

    void loadRatioToday();
}
