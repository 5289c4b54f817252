/*
 * Shows pomodoro statistics as three text figures, a pie chart and a bar chart, with a spinner
 * choosing the time range. onCreateView wires everything in a fixed order: it creates the
 * ReportPresenterImpl with this fragment as its ReportView, binds the views, configures both
 * charts, applies the theme, and only then attaches listeners, because those listeners need the
 * bound button and spinner. Picking a range calls loadStatisticsForRange, which configures the
 * shared SessionPlan and asks the presenter for five loads. Results come back through the show*
 * callbacks, which fill the text views and replace the chart data, while onDataCleared repeats the
 * load for the current spinner position.
 */
package com.galbedex.podomoro.features.statistic_update.ui.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;

import app.timer.report.ReportPresenter;
import app.timer.report.ReportPresenterImpl;
import app.timer.report.ReportView;
import app.pomodoro.core.SessionPlan;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment implements ReportView, OnChartValueSelectedListener {
    public TextView pomodoroCountView;
    public TextView totalHourView;
    public TextView averageHourView;
    public Button seedButton;

    public PieChart pieChart;
    public BarChart barChart;
    public Spinner timeRangeSpinner;
    public ReportPresenter presenter;
    /**
     * Backing list for the pie data set built in setupPieChart; showSessions clears it before
     * refilling, so repeated loads replace entries instead of piling them up.
     */
    public List<PieEntry> entries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.layout_fragment_tag_chart,
                container, false);
        // The presenter is created before setupListeners so the click and spinner callbacks never
        // see a null presenter.
        presenter = new ReportPresenterImpl(this);
        bindViews(root);

        // The charts are looked up here rather than in bindViews; setupPieChart, setupBarChart and
        // applyThemePreference all dereference them, so this lookup must come first.
        pieChart = (PieChart) root.findViewById(R.id.chart);
        barChart = (BarChart) root.findViewById(R.id.hrztbcTagHour);
        setupPieChart();
        setupBarChart();
        // Runs after setupPieChart so the theme colors are applied to the configured chart instead
        // of being overwritten by the setup.
        applyThemePreference();
        setupListeners();

        return root;
    }
    public final void setupPieChart() {
        // Each slice is shown as its share of the total, e.g. entries of 30 and 90 display as 25%
        // and 75%.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(true);

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the pie radius, so 48 and 51 leave a 3-point translucent
        // ring (alpha 110 of 255) around the hole.
        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(51f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        pieChart.setUsePercentValues(true);

        // Slice taps reach onValueSelected and onNothingSelected, which are empty, so a tap only
        // highlights the slice.
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.animateY(1000, Easing.EaseInOutQuad);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        // Wraps the shared entries list with no label; the list is empty at this point, so the
        // chart shows no slices until showSessions supplies data.
        PieDataSet dataSet = new PieDataSet(entries, null);
        // The Context overload of setColors treats these ints as color resource ids and resolves
        // them, so getContext must be non-null here, which holds during onCreateView.
        dataSet.setColors(new int[]{R.color.md_red_500, R.color.md_blue_300, R.color.md_yellow_600, R.color.colorLightGrey, R.color.md_amber_A400, R.color.md_blue_grey_500, R.color.md_brown_500},getContext());
        dataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        dataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));

        PieData data = new PieData();
        data.setDataSet(dataSet);
        pieChart.setData(data);
        pieChart.invalidate();
    }

    public final void setupBarChart() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.setDrawBorders(false);
        barChart.getDescription().setEnabled(false);
        // Value labels are drawn only while fewer than 60 entries are visible.
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        AxisBase leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        // Both axes start at zero so bar heights stay proportional even when every value is large.
        leftAxis.setAxisMinimum(0f);

        AxisBase rightAxis = barChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        // Pads the x range by half a bar on each side so the first and last bars are not clipped.
        barChart.setFitBars(true);
        barChart.animateY(2500);
        Legend l = barChart.getLegend();
        l.setEnabled(false);
    }

    public final void setupListeners() {
        // Needs bindViews to have run first; otherwise seedButton and timeRangeSpinner are null
        // here.
        seedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.seedSampleData();
            }
        });
        timeRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is passed unchanged as the range code that
                // SessionPlan.configure receives.
                loadStatisticsForRange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public final void applyLightTheme() {
    }

    public final void applyDarkTheme() {
        // Dark mode only recolors the pie labels and legend; the bar chart keeps its default
        // colors.
        pieChart.setEntryLabelColor(Color.WHITE);

        Legend legend = pieChart.getLegend();
        legend.setTextColor(Color.WHITE);
    }

    public final void applyThemePreference() {
        // Reads the flag from the application-wide preferences, falling back to the light theme
        // when the key is absent.
        if (PomodoroTimerApplication.preferences.getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)) {
            applyDarkTheme();
        } else {
            applyLightTheme();
        }
    }

    public final void bindViews(View root) {
        Toolbar mToolbar = (Toolbar) root.findViewById(R.id.chart_toolbar);
        pomodoroCountView = (TextView) root.findViewById(R.id.pomodoroCountTextView);
        totalHourView = (TextView) root.findViewById(R.id.totalHourTextView);
        averageHourView = (TextView) root.findViewById(R.id.averageHourTextView);
        seedButton = (Button) root.findViewById(R.id.seedButton);
        timeRangeSpinner = (Spinner) root.findViewById(R.id.timeRangeSpinner);
    }

    @Override
    public void onValueSelected(Entry entry, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void showTotalTime(String minutes) {
        totalHourView.setText(minutes);
    }

    @Override
    public void showWorkCount(String pomodoroCount) {
        pomodoroCountView.setText(pomodoroCount);
    }

    @Override
    public void showAverageTime(String averageTime) {
        averageHourView.setText(averageTime);
    }

    @Override
    public void showSessions(List<PieEntry> sessions) {
        // The shared list is refilled to mirror the latest sessions, but the new data set is built
        // from sessions directly, and MATERIAL_COLORS replaces the resource colors set in
        // setupPieChart.
        entries.clear();
        entries.addAll(sessions);

        PieDataSet dataSet = new PieDataSet(sessions, null);
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        dataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        dataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));

        PieData data = new PieData();
        data.setDataSet(dataSet);

        pieChart.setData(data);
        pieChart.animateY(2000, Easing.EaseInOutQuad);
        pieChart.invalidate();
    }

    @Override
    public void showMinutesChart(List<BarEntry> entries, String[] tagNames) {
        // The "Tag" label is never visible because setupBarChart disables the legend.
        BarDataSet dataSet = new BarDataSet(entries,
                "Tag");
        dataSet.setBarBorderWidth(0.5f);
        dataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        BarData data = new BarData(dataSet);

        barChart.setData(data);
        barChart.animateY(1500);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // IndexAxisValueFormatter labels x value i with tagNames[i], so bar entries must use
        // indices into tagNames as their x, e.g. a bar at x=2 is labelled tagNames[2]; granularity
        // 1 keeps fractional ticks such as 1.5 from repeating a label.
        IndexAxisValueFormatter xAxisFormatter = new IndexAxisValueFormatter(tagNames);
        xAxis.setGranularity(1.0f);
        xAxis.setValueFormatter(xAxisFormatter);
        barChart.invalidate();

    }

    @Override
    public void onDataCleared() {
        // Reloads using the range the spinner currently shows, so the refreshed figures match what
        // the user selected.
        int selectedRange = timeRangeSpinner.getSelectedItemPosition();
        loadStatisticsForRange(selectedRange);
    }

    public void loadStatisticsForRange(int timeRange) {
        // Must run before isInvalid and the millis getters, which read the state this call sets.
        SessionPlan.configure(timeRange);

        // When the plan is invalid, the presenter's unranged loads run instead. Otherwise every
        // ranged load receives the same (start, end) pair: work millis, then break millis.
        if (SessionPlan.isInvalid()) {
            presenter.loadWorkCount();
            presenter.loadSessionTotals();
            presenter.loadTotalTime();
            presenter.loadAverageTime();
            presenter.loadMinutesChart();
        } else {
            presenter.loadWorkCountInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadSessionsByRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadTotalTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadAverageTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.loadMinutesChartInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
        }
    }
}
