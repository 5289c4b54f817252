/*
 * Fetches pomodoro statistics through the application-wide database DAO, formats them and pushes
 * them to the ReportView. Each load method runs its query on the io scheduler, switches to the
 * Android main thread, and turns the result into text or chart entries before calling one view
 * method, so view calls happen on the UI thread. Count and duration loaders use Single and fall
 * back to a zero value on error. Chart loaders use Maybe and leave the view untouched on error or
 * an empty result. The clear methods delete rows off the main thread and then notify the view, and
 * seedSampleData fills the table with random rows.
 */
package app.timer.report;

import com.galbedex.podomoro.PomodoroTimerApplication;

import app.data.pomodoro.PeriodSummary;
import app.data.pomodoro.PomodoroEntity;
import app.pomodoro.core.PresetTables;
import app.pomodoro.core.TimeFormatter;

import com.github.javafaker.Faker;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieEntry;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ReportPresenterImpl implements ReportPresenter {
    /**
     * The screen that every callback writes to; it is set once in the constructor and is only
     * called from callbacks that run on the main thread.
     */
    public ReportView view;

    public ReportPresenterImpl(ReportView view) {
        this.view = view;
    }

    /**
     * Builds pie slices for the given range, one slice per PeriodSummary labelled with its name;
     * the pie uses the raw getMinutes value, so only relative sizes matter, unlike the bar charts,
     * which divide by 60,000.
     */
    @Override
    public void loadSessionsByRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.pomodoroDao()
                .getStatsInRange(startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<PeriodSummary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A Maybe that completes empty never reaches this method, so the pie keeps
                    // whatever it showed before.
                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<PieEntry> pieSlices = new ArrayList<>();
                        for (PeriodSummary s : summaries) {
                            pieSlices.add(new PieEntry(s.getMinutes(), s.getName()));
                        }
                        view.showSessions(pieSlices);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sums the values of WORK-type rows in the range; TimeFormatter.toFloat converts the integer
     * sum before formatDuration renders it as text.
     */
    @Override
    public void loadTotalTimeInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.pomodoroDao()
                .sumByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showTotalTime(TimeFormatter.formatDuration(minutes));
                    }

                    // Any failure still shows a formatted zero, so the field never keeps the total
                    // from a previous range.
                    @Override
                    public void onError(Throwable e) {
                        view.showTotalTime(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    /**
     * Counts WORK-type rows over all time and shows the count as text; the string concatenation
     * turns, for example, 12 into "12".
     */
    @Override
    public void loadWorkCount() {
        PomodoroTimerApplication.database.pomodoroDao()
                .countByType(PresetTables.SessionType.WORK.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        view.showWorkCount("" + integer);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Falls back to the literal "0" so the text has the same form as a successful
                    // count.
                    @Override
                    public void onError(Throwable e) {
                        view.showWorkCount("0");
                    }
                });
    }

    /**
     * Same as loadWorkCount but limited to the range; both write to showWorkCount, so the screen
     * shows whichever of the two finishes last.
     */
    @Override
    public void loadWorkCountInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.pomodoroDao()
                .countByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        view.showWorkCount("" + integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showWorkCount("0");
                    }
                });
    }

    /**
     * Averages WORK-type values within the range and renders the result through the same formatter
     * as the totals, with a formatted zero on failure.
     */
    @Override
    public void loadAverageTimeInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.pomodoroDao()
                .averageByTypeInRange(PresetTables.SessionType.WORK.toString(), startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showAverageTime(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAverageTime(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    /**
     * All-time counterpart of loadTotalTimeInRange; both update showTotalTime, so the most recent
     * completion wins.
     */
    @Override
    public void loadTotalTime() {
        PomodoroTimerApplication.database.pomodoroDao()
                .sumByType(PresetTables.SessionType.WORK.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        float minutes = TimeFormatter.toFloat(integer.intValue());
                        view.showTotalTime(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showTotalTime(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    /**
     * All-time average of WORK-type values, formatted like the totals; failures show a formatted
     * zero, and the result shares showAverageTime with the range version.
     */
    @Override
    public void loadAverageTime() {
        PomodoroTimerApplication.database.pomodoroDao()
                .averageByType(PresetTables.SessionType.WORK.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Integer ms) {
                        float minutes = TimeFormatter.toFloat(ms.intValue());
                        view.showAverageTime(TimeFormatter.formatDuration(minutes));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAverageTime(TimeFormatter.formatDuration(0.0F));
                    }
                });
    }

    /**
     * Deletes every row through the DAO and then calls onDataCleared on the view.
     */
    @Override
    public void clearAll() {
        // fromAction defers deleteAll until subscription, so the delete runs on the io thread
        // chosen by subscribeOn even though subscribeOn is written after observeOn; observeOn then
        // moves onComplete onto the main thread.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                PomodoroTimerApplication.database.pomodoroDao().deleteAll();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onComplete() {
                        view.onDataCleared();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A failed delete never calls onDataCleared.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }


    /**
     * Builds bar chart data over all rows: bar i gets x = i and its label at labels[i], so the two
     * arrays must stay index-aligned and in the order the DAO returns.
     */
    @Override
    public void loadMinutesChart() {
        PomodoroTimerApplication.database.pomodoroDao()
                .getStats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<PeriodSummary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<BarEntry> barEntries = new ArrayList<>();
                        String[] labels = new String[summaries.size()];
                        for (int i = 0; i < summaries.size(); ++i) {
                            PeriodSummary s = summaries.get(i);
                            // Each value is divided by 60,000; for example, 150000 becomes a bar
                            // of height 2.5. The f suffix makes this floating-point division, so
                            // the remainder is kept.
                            barEntries.add(new BarEntry(i, s.getMinutes() / (60 * 1000f)));
                            labels[i] = s.getName();
                        }
                        view.showMinutesChart(barEntries, labels);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Range-bounded version of loadMinutesChart; it runs the same getStatsInRange query as
     * loadSessionsByRange but renders bars instead of pie slices.
     */
    @Override
    public void loadMinutesChartInRange(long startTime, long endTime) {
        PomodoroTimerApplication.database.pomodoroDao()
                .getStatsInRange(startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<PeriodSummary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<BarEntry> barEntries = new ArrayList<>();
                        String[] labels = new String[summaries.size()];
                        for (int i = 0; i < summaries.size(); ++i) {
                            PeriodSummary s = summaries.get(i);
                            barEntries.add(new BarEntry(i, s.getMinutes() / (60 * 1000f)));
                            labels[i] = s.getName();
                        }
                        view.showMinutesChart(barEntries, labels);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * All-time pie data, built with the same slice logic as loadSessionsByRange but from getStats,
     * and passed to the same showSessions call.
     */
    @Override
    public void loadSessionTotals() {
        PomodoroTimerApplication.database.pomodoroDao()
                .getStats()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<List<PeriodSummary>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PeriodSummary> summaries) {
                        ArrayList<PieEntry> pieSlices = new ArrayList<>();
                        for (PeriodSummary s : summaries) {
                            pieSlices.add(new PieEntry(s.getMinutes(), s.getName()));
                        }
                        view.showSessions(pieSlices);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Inserts 250 random rows; Observable.just creates the Faker on the calling thread, and
     * observeOn(Schedulers.io()) moves onNext, and with it every insert, off the main thread.
     */
    @Override
    public void seedSampleData() {
        Observable.just(new Faker())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Faker>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Faker gen) {
                        // Each row's name and type are picked at random from these two arrays.
                        String[] sessionName = {"Focus", "Break", "Hoc", "Choi", "An"};
                        String[] types = {"WORK", "BREAK"};
                        // One entity is reused: each pass overwrites every field, including a
                        // fresh random UUID as id, before calling insert.
                        PomodoroEntity pomodoroEntity = new PomodoroEntity();

                        // insert 250 random sessions from the past year
                        for (int i = 0; i < 250; ++i) {
                            pomodoroEntity.setId(UUID.randomUUID().toString());
                            pomodoroEntity.setPeriodType(gen.options().option(types));
                            pomodoroEntity.setPeriodName(gen.options().option(sessionName));
                            // A random instant within the past 365 days, stored as epoch
                            // milliseconds via getTime.
                            pomodoroEntity.setCreateAtTimestamp(gen.date().past(365, TimeUnit.DAYS).getTime());
                            // The stored period value falls in the 5000 to 10000 range.
                            pomodoroEntity.setPeriodMinutes(gen.number().numberBetween(5000, 10000));
                            PomodoroTimerApplication.database.pomodoroDao().insert(pomodoroEntity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes rows between startTime and endTime with the same threading as clearAll, then calls
     * onDataCleared; the anonymous Action can capture the parameters because they are never
     * reassigned.
     */
    @Override
    public void clearRange(long startTime, long endTime) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                PomodoroTimerApplication.database.pomodoroDao().deleteBetween(startTime, endTime);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        view.onDataCleared();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }
}
