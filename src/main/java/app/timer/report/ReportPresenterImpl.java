package app.timer.report;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.data.pomodoro.PeriodSummary;
import app.data.pomodoro.PomodoroEntity;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.TimeFormatter;

import d.g.a.a0;
import d.g.b.a.e.c_2;
import d.g.b.a.e.q;

import e.c.e_2;
import e.c.g_2;
import e.c.i;
import e.c.l;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Each method runs one query chain on the Pomodoro DAO and hands the result to the view. Sums and
 * counts filter on the WORK type string.
 */
public class ReportPresenterImpl implements ReportPresenter {
    /**
     * Held for the presenter's lifetime. Every callback dereferences it when its query finishes.
     */
    public ReportView view;

    public ReportPresenterImpl(ReportView view) {
        this.view = view;
    }

    @Override
    public void loadSessionsByRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.getPomodoroDao()
                .getSummariesInRange(startTime, endTime)
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new e_2<List<PeriodSummary>>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<q> pieSlices = new ArrayList<>();
                        for (PeriodSummary s : summaries) {
                            // Slices take the raw getMinutes value, without the division by 60,000
                            // used for the bar charts.
                            pieSlices.add(new q(s.getMinutes(), s.getName()));
                        }
                        view.showSessions(pieSlices);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadProgressInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.getPomodoroDao()
                .sumByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showProgress(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void a(Throwable e) {
                        // On error the view shows a zero duration instead of keeping its previous
                        // text.
                        view.showProgress(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    @Override
    public void loadWorkCount() {
        PomodoroTimerApplication.database.getPomodoroDao()
                .countByType(PresetTables.SessionType.WORK.toString())
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        view.showWorkCount("" + integer);
                    }

                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void a(Throwable e) {
                        // On error the count reads "0".
                        view.showWorkCount("0");
                    }
                });
    }

    @Override
    public void loadWorkCountInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.getPomodoroDao()
                .countByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        view.showWorkCount("" + integer);
                    }

                    @Override
                    public void a(Throwable e) {
                        view.showWorkCount("0");
                    }
                });
    }

    @Override
    public void loadRatioInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.getPomodoroDao()
                .sumTodayInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showRatio(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void a(Throwable e) {
                        view.showRatio(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    @Override
    public void loadRatioToday() {
        PomodoroTimerApplication.database.getPomodoroDao()
                .sumByType(PresetTables.SessionType.WORK.toString())
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        float minutes = TimeFormatter.toFloat(integer.intValue());
                        view.showProgress(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void a(Throwable e) {
                        view.showProgress(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    @Override
    public void loadTodayProgress() {
        PomodoroTimerApplication.database.getPomodoroDao()
                .sumTodayByType(PresetTables.SessionType.WORK.toString())
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new l<Integer>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showRatio(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void a(Throwable e) {
                        view.showRatio(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    @Override
    public void clearAll() {
        e.c.a.a(new e.c.q.a() {
            @Override
            public void run() throws Exception {
                // The delete runs inside the action. onDataCleared fires only on completion, and
                // errors leave the view unnotified.
                PomodoroTimerApplication.database.getPomodoroDao().deleteAll();
            }
        }).a(e.c.n.b.a.a()).b(e.c.t.a.a())
                .a(new e.c.b() {
                    @Override
                    public void onComplete() {
                        view.onDataCleared();
                    }

                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void a(Throwable e) {

                    }
                });
    }


    @Override
    public void loadMinutesChart() {
        PomodoroTimerApplication.database.getPomodoroDao()
                .getAllSummaries()
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new e_2<List<PeriodSummary>>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<c_2> barEntries = new ArrayList<>();
                        // Sized to the summaries, so labels[i] names the bar at x = i.
                        String[] labels = new String[summaries.size()];
                        for (int i = 0; i < summaries.size(); ++i) {
                            PeriodSummary s = summaries.get(i);
                            // Dividing by 60,000 treats getMinutes as milliseconds. For example,
                            // 90,000 becomes a bar height of 1.5.
                            barEntries.add(new c_2(i, s.getMinutes() / (60 * 1000f)));
                            labels[i] = s.getName();
                        }
                        view.showMinutesChart(barEntries, labels);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadMinutesChartInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.getPomodoroDao()
                .getSummariesInRange(startTime, endTime)
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new e_2<List<PeriodSummary>>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<c_2> barEntries = new ArrayList<>();
                        String[] labels = new String[summaries.size()];
                        for (int i = 0; i < summaries.size(); ++i) {
                            PeriodSummary s = summaries.get(i);
                            // Same scaling as the full chart: a value of 90,000 becomes 1.5.
                            barEntries.add(new c_2(i, s.getMinutes() / (60 * 1000f)));
                            labels[i] = s.getName();
                        }
                        view.showMinutesChart(barEntries, labels);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadSessionTotals() {
        PomodoroTimerApplication.database.getPomodoroDao()
                .getAllSummaries()
                .b(e.c.t.a.a())
                .a(e.c.n.b.a.a())
                .a(new e_2<List<PeriodSummary>>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<q> pieSlices = new ArrayList<>();
                        for (PeriodSummary s : summaries) {
                            pieSlices.add(new q(s.getMinutes(), s.getName()));
                        }
                        view.showSessions(pieSlices);
                    }

                    @Override
                    public void a(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void seedSampleData() {
        g_2.a(new a0())
                .a(e.c.t.a.a())
                .a(new i<a0>() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void a(a0 gen) {
                        // "WORK" must equal SessionType.WORK.toString(), otherwise these rows are
                        // missed by every WORK sum and count.
                        String[] sessionName = {"Focus", "Break", "Hoc", "Choi", "An"};
                        String[] types = {"WORK", "BREAK"};
                        // A single entity is reused for all inserts. The fresh UUID each pass is
                        // what keeps every inserted row distinct.
                        PomodoroEntity pomodoroEntity = new PomodoroEntity();

                        // insert 250 random sessions from the past year
                        for (int i = 0; i < 250; ++i) {
                            pomodoroEntity.setId(UUID.randomUUID().toString());
                            pomodoroEntity.setPeriodType(gen.c().a(types));
                            pomodoroEntity.setPeriodName(gen.c().a(sessionName));
                            pomodoroEntity.setCreateAtTimestamp(gen.a().a(365, TimeUnit.DAYS).getTime());
                            pomodoroEntity.setPeriodMinutes(gen.b().a(5000, 10000));
                            PomodoroTimerApplication.database.getPomodoroDao().insert(pomodoroEntity);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void clearRange(long startTime, long endTime) {
        e.c.a.a(new e.c.q.a() {
            @Override
            public void run() throws Exception {
                // Captured by the anonymous class, so startTime and endTime must stay effectively
                // final and cannot be reassigned.
                PomodoroTimerApplication.database.getPomodoroDao().deleteInRange(startTime, endTime);
            }
        }).a(e.c.n.b.a.a()).b(e.c.t.a.a())
                .a(new e.c.b() {
                    @Override
                    public void a(e.c.o.b d) {

                    }

                    @Override
                    public void onComplete() {
                        // Called only after the ranged delete completes. A failed delete leaves
                        // the view unnotified.
                        view.onDataCleared();
                    }

                    @Override
                    public void a(Throwable e) {

                    }
                });
    }
}
