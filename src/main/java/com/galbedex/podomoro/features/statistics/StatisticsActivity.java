/*
 * Shows report figures for a chosen time range: a pie chart of sessions plus text views for work
 * count, total time and average time. The spinner position is passed to SessionPlan. SessionPlan's
 * static state, either a start and end or an invalid state, decides whether the presenter loads
 * all-time or range-limited figures. Results come back through the show* callbacks. The erase menu
 * uses the same index-to-range rule to clear history, and onDataCleared reloads the current
 * selection. onCreate assigns preferences and the views before applyChartTheme and setListeners
 * read them.
 */
package com.galbedex.podomoro.features.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galbedex.podomoro.R;

import app.locale.AppInitializer;
import app.dialogs.DeleteDialogFragment;
import app.callback.ValueCallback;
import app.pomodoro.core.SessionPlan;
import app.pomodoro.core.ThemeManager;
import app.timer.BaseActivity;
import app.timer.report.ReportPresenter;
import app.timer.report.ReportPresenterImpl;
import app.timer.report.ReportView;

import java.util.ArrayList;
import java.util.List;

/**
 * Report screen: a pie chart plus work count, total and average time. The presenter pushes its
 * results back through the ReportView show* callbacks.
 */
public class StatisticsActivity extends BaseActivity implements OnChartValueSelectedListener, ReportView {
    public PieChart pieChart;
    public TextView pomodoroCountTextView;
    public TextView totalHourTextView;
    public TextView averageHourTextView;
    public Button seedButton;
    public Spinner timeRangeSpinner;
    /**
     * Default shared preferences, assigned in onCreate before super.onCreate. getPreferences
     * returns this object, and applyChartTheme reads the dark-mode flag from it.
     */
    public SharedPreferences preferences;

    public ReportPresenter presenter;
    /**
     * The initial empty list backs the first dataset. showSessions replaces its contents with each
     * new result.
     */
    public List<PieEntry> entries;

    {
        entries = new ArrayList<>();
    }

    @Override
    public void showWorkCount(String sessionCount) {
        pomodoroCountTextView.setText(sessionCount);
    }

    @Override
    public void showTotalTime(String hourCount) {
        totalHourTextView.setText(hourCount);
    }

    @Override
    public void showAverageTime(String averageTime) {
        averageHourTextView.setText(averageTime);
    }

    @Override
    public SharedPreferences getPreferences() {
        // Returns null if called before onCreate assigns the field.
        return preferences;
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated activity_chart
     * layout. setListeners depends on seedButton and timeRangeSpinner being assigned here.
     */
    public final void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.chart_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        pomodoroCountTextView = (TextView) findViewById(R.id.pomodoroCountTextView);
        totalHourTextView = (TextView) findViewById(R.id.totalHourTextView);
        averageHourTextView = (TextView) findViewById(R.id.averageHourTextView);
        seedButton = (Button) findViewById(R.id.seedButton);
        timeRangeSpinner = (Spinner) findViewById(R.id.timeRangeSpinner);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero enter and exit animations make the return happen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so the inflated
        // views pick them up.
        final ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.updateAppThemeDark);
        themeManager.setLightStyle(R.style.updateAppThemeLight);
        themeManager.applyDarkModeTheme();

        AppInitializer.applySavedLocale(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        // The presenter is created after preferences is set and before any listener can call it.
        presenter = new ReportPresenterImpl(this);
        setContentView(R.layout.activity_chart);
        initViews();
        pieChart = (PieChart) findViewById(R.id.chart);
        // Each slice shows its share of the total, so counts of 3 and 1 are shown as 75% and 25%.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);

        pieChart.setDrawEntryLabels(true);

        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // A hole at 48% of the radius and a translucent circle at 51% leave a thin see-through
        // ring around the hole.
        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(51f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the pieChart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setUsePercentValues(true);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1000, Easing.EaseInOutQuad);
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        // Built on the still-empty entries list, so the chart has a dataset before the presenter
        // returns any data.
        PieDataSet dataSet = new PieDataSet(entries, null);
        // These are colour resource IDs, resolved through this context. If there are more than
        // seven slices, the colours repeat in the same order.
        dataSet.setColors(new int[]{
                R.color.md_red_500, R.color.md_blue_300, R.color.md_yellow_600, R.color.colorLightGrey, R.color.md_amber_A400, R.color.md_blue_grey_500, R.color.md_brown_500
        }, this);
        dataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        dataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));
        PieData data = new PieData();
        data.setDataSet(dataSet);
        pieChart.setData(data);
        // Runs after setData so the style applies to the chart already in place. It relies on
        // preferences being assigned earlier in this method.
        applyChartTheme();
        pieChart.invalidate();

        // Runs last, once the views and the presenter both exist. From here on, a spinner
        // selection starts a load.
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistic, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.chart_menu_erase) {
            DeleteDialogFragment dialog = new DeleteDialogFragment();
            // The dialog passes back a range index, which is handled by the same rule
            // loadStatistics uses.
            dialog.setSessionDeleter(new ValueCallback() {
                @Override
                public void onValue(int index) {
                    // This overwrites SessionPlan's static range, which loadStatistics also relies
                    // on. onDataCleared calls loadStatistics, which sets the range again from the
                    // spinner position.
                    SessionPlan.configure(index);
                    // An invalid plan means the whole history is erased. Otherwise only the span
                    // between getStartMillis() and getEndMillis() is cleared.
                    if (SessionPlan.isInvalid()) {
                        presenter.clearAll();
                    } else {
                        presenter.clearRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
                    }
                }
            });
            // "OK" is the fragment tag used by the fragment manager.
            dialog.show(getSupportFragmentManager(), "OK");
        }
        // The erase item also reaches here and returns whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setLightChartStyle() {
    }

    @Override
    public void showSessions(List<PieEntry> sessions) {
        // A copy is kept in entries, but the new dataset below is built from the sessions list
        // passed in.
        entries.clear();
        entries.addAll(sessions);

        PieDataSet dataSet = new PieDataSet(sessions, null);
        dataSet.setColors(new int[]{
                R.color.md_red_500, R.color.md_blue_300, R.color.md_yellow_600, R.color.colorLightGrey, R.color.md_amber_A400, R.color.md_blue_grey_500, R.color.md_brown_500
        }, this);
        dataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        dataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));
        PieData data = new PieData();
        data.setDataSet(dataSet);
        pieChart.setData(data);
        // A longer 2000 ms animation replays on every update.
        pieChart.animateY(2000, Easing.EaseInOutQuad);
        pieChart.invalidate();
    }

    public final void setDarkChartStyle() {
        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.getLegend().setTextColor(Color.WHITE);
    }

    public void loadStatistics(int index) {
        // The spinner position is passed unchanged, so spinner order must match the indexes
        // SessionPlan.configure understands.
        SessionPlan.configure(index);
        // With no valid range, the all-time loaders run. Otherwise all four loaders receive the
        // same start and end.
        if (SessionPlan.isInvalid()) {
            presenter.loadWorkCount();
            presenter.loadSessionTotals();
            presenter.loadTotalTime();
            presenter.loadAverageTime();
        } else {
            presenter.loadWorkCountInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadSessionsByRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadTotalTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadAverageTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
        }
        // Logs the spinner's label, its index and both range bounds, formatted as day/month/year
        // and time.
        logMessage(timeRangeSpinner.getSelectedItem().toString() + " : " + index + " : " + "fetch data from " +
                SessionPlan.formatStart("dd/MM/yyyy HH:mm:ss") + " to " +
                SessionPlan.formatEnd("dd/MM/yyyy HH:mm:ss"));
    }

    @Override
    public void onDataCleared() {
        // Reloads the range currently selected in the spinner, so the figures reflect what was
        // cleared.
        loadStatistics(timeRangeSpinner.getSelectedItemPosition());
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void showMinutesChart(List<BarEntry> entries, String[] activities) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void setListeners() {
        seedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the presenter to add sample data.
                presenter.seedSampleData();
            }
        });

        timeRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                loadStatistics(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public final void applyChartTheme() {
        // The same preference key is read in TagActivity. It defaults to false, which picks the
        // light style; that style leaves the chart as onCreate configured it.
        if (preferences.getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)) {
            setDarkChartStyle();
        } else {
            setLightChartStyle();
        }
    }


}
