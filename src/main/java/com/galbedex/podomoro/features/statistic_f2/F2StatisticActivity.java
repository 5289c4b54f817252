/*
 * Shows Pomodoro statistics in five charts (pie, tag bars, line, hour-of-day bars, weekday bars)
 * and three summary labels. onCreate picks the theme, obtains the StatsPresenter, binds views,
 * configures every chart, applies dark styling and wires listeners. Dark styling has to follow
 * chart setup because it touches data objects that setup creates. Choosing a time range runs
 * onTimeRangeChanged, which configures the static SessionPlan and asks the presenter for either
 * unbounded results or results between its start and end millis. The options menu deletes records,
 * opens backup, or exports sessions to CSV after a storage-permission check.
 */
package com.galbedex.podomoro.features.statistic_f2;

import android.content.Context;
import android.content.Intent;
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.backup.BackupActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import app.helper.UiHelper;
import app.timer.BaseActivity;
import app.callback.ValueCallback;
import app.dialogs.DeleteDialogFragment;
import app.stats.StatsPresenter;
import app.stats.StatsView;
import app.pomodoro.core.SessionCsvExporter;
import app.pomodoro.core.SessionPlan;
import app.pomodoro.core.ThemeManager;
import app.pomodoro.core.TimeFormatter;
import app.modules.helper.ActivityHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Statistics screen. The presenter pushes results through the StatsView methods, and each one
 * fills one chart or one summary label.
 */
public class F2StatisticActivity extends BaseActivity implements StatsView, OnChartValueSelectedListener {
    public PieChart pieChart;

    /**
     * Empty list that serves only as the pie chart's initial data; showPieSlices later builds its
     * own data set from the slices it receives.
     */
    public List<PieEntry> entries = new ArrayList<>();

    /**
     * Created once in setupTagChart and reused by showMinutesChart, which swaps their entries
     * instead of building new objects.
     */
    public BarDataSet tagDataSet;
    public BarData tagBarData;
    public BarChart tagHourChart;

    /**
     * Created once in setupLineChart; updateLineChart refills these same objects, so the styling
     * set at setup survives each update.
     */
    public LineData lineData;
    public LineDataSet lineDataSet;
    public LineChart lineChart;

    public BarChart productiveHourChart;
    public BarChart productiveDayChart;

    /**
     * Shared accent color for the line, its fill and circles, and the hour and weekday bars.
     */
    public static int accentColor = Color.rgb(244, 67, 54);
    /**
     * Used only as the line data set's fill alpha: 100 out of 255, a partly transparent fill.
     */
    public static int lineCircleSize = 100;

    public TextView pomodoroCountView;
    public TextView totalHourView;
    public TextView averageHourView;
    public Button seedButton;
    public Spinner timeRangeSpinner;

    public StatsPresenter presenter;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The pie chart registers this activity as its selection listener, but taps on slices have no
     * effect beyond the chart's own highlight.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // is styled with it.
        ThemeManager themeManager = new ThemeManager(this);
        themeManager.setDarkStyle(R.style.updateAppThemeDark);
        themeManager.setLightStyle(R.style.updateAppThemeLight);
        themeManager.applyDarkModeTheme();

        // Obtained before any view exists. The StatsView callbacks can only touch views safely
        // once the setup below has run.
        presenter = StatsPresenter.getInstance(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f2_statistic);
        bindViews();


        // These three charts are looked up here; the two productive-time charts are looked up
        // inside their own setup methods.
        pieChart = findViewById(R.id.chart);
        tagHourChart = findViewById(R.id.hrztbcTagHour);
        lineChart = findViewById(R.id.lcPomodoro);

        setupPieChart();
        setupTagChart();
        setupLineChart();
        setupProductiveHourChart();
        setupProductiveDayChart();

        // Must come after the setup calls because applyDarkTheme dereferences lineData, tagBarData
        // and the productive charts, which are null before setup.
        applyThemeIfDark();
        // No load is started in onCreate. Charts and labels are filled only when the spinner
        // listener or onRecordsDeleted calls onTimeRangeChanged.
        attachListeners();
    }


    @Override
    public void showPieSlices(List<PieEntry> sliceList) {
        // A fresh data set replaces the one from setupPieChart, so its resource-based colors give
        // way to ColorTemplate.MATERIAL_COLORS and a null label.
        PieDataSet pieDataSet = new PieDataSet(sliceList, null);
        pieDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        pieDataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        pieDataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));
        PieData pieData = new PieData();
        pieData.setDataSet(pieDataSet);
        pieChart.setData(pieData);
        pieChart.animateY(2000, Easing.EaseInOutQuad);
        pieChart.invalidate();
    }

    public final void updateLineChart(ArrayList<Entry> countList) {
        // Clears and refills the shared data set, then re-adds it after clearValues empties
        // lineData, leaving exactly one data set. This requires setupLineChart to have created
        // both objects.
        lineDataSet.clear();
        lineDataSet.setEntries(countList);

        lineData.clearValues();
        lineData.addDataSet(lineDataSet);

        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    @Override
    public void showHourlyCounts(List<BarEntry> barEntryList) {
        // Built fresh each call. Bar width 0.5 fills half of each x unit, and setDrawValues(false)
        // hides the numbers on the bars.
        BarDataSet barDataSet = new BarDataSet(barEntryList, "Tag");
        barDataSet.setColor(accentColor);

        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.5f);
        barData.setDrawValues(false);
        // The old data sets are cleared before the new data is set; the null checks cover the
        // first call, when the chart has no bar data yet.
        if (productiveHourChart.getBarData() != null && productiveHourChart.getBarData().getDataSets() != null) {
            productiveHourChart.getBarData().getDataSets().clear();
        }
        productiveHourChart.setData(barData);
        productiveHourChart.invalidate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0, 0 switches off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    public boolean isGooglePlayAvailable(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int resultCode = availability.isGooglePlayServicesAvailable(context);
        // Only ConnectionResult.SUCCESS counts as available; any other status, such as missing or
        // outdated services, returns false.
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Which menu resource is inflated depends on Play services availability, and both are
        // handled by the same onOptionsItemSelected.
        if (isGooglePlayAvailable(this)) {
            getMenuInflater().inflate(R.menu.statistic, menu);
        } else {
            getMenuInflater().inflate(R.menu.statistic_china, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled in bindViews, returning true early. Other items fall
        // through to super after their branch runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.chart_menu_erase) {
            DeleteDialogFragment deleteDialogFragment = new DeleteDialogFragment();
            deleteDialogFragment.setSessionDeleter(new ValueCallback() {
                @Override
                public void onValue(int timeRangeIndex) {
                    // The dialog supplies a time-range index. If SessionPlan reports that range
                    // invalid, every record is deleted; otherwise only records between
                    // getStartMillis and getEndMillis are deleted.
                    SessionPlan.configure(timeRangeIndex);
                    if (SessionPlan.isInvalid()) {
                        presenter.deleteAllRecords();
                    } else {

                        presenter.deleteRecordsInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
                    }
                }
            });
            deleteDialogFragment.show(getSupportFragmentManager(), "OK");
        }

        if (item.getItemId() == R.id.menu_item_backup) {
            Intent intent = new Intent(this, BackupActivity.class);
            startActivity(intent);
            // Called right after startActivity so the helper can apply its transition to the
            // launch.
            ActivityHelper.animate(this);
        }

        if (item.getItemId() == R.id.menu_item_export_csv) {
            exportCsv(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The line chart's x values are treated as whole days since the epoch. The float is truncated
     * first, so 1.7 becomes 1, which becomes 86,400,000 ms. That instant is printed as day and
     * short English month in the default time zone.
     */
    public final void setDateFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            public final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                long millis = TimeUnit.DAYS.toMillis((long) value);
                return formatter.format(new Date(millis));
            }
        });
    }

    /**
     * The x values are treated as whole hours since the epoch. For example, 5 becomes 18,000,000
     * ms, which is shown as 05:00 when the default zone is UTC; other zones shift the shown time
     * by their offset.
     */
    public final void setHourFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            public final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                long millis = TimeUnit.HOURS.toMillis((long) value);
                return formatter.format(new Date(millis));
            }
        });
    }

    /**
     * The x values are treated as whole days since the epoch and shown as a short English weekday
     * name; the default time zone can move a value onto the neighbouring day.
     */
    public final void setDayNameFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            public final SimpleDateFormat formatter = new SimpleDateFormat("E", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                long millis = TimeUnit.DAYS.toMillis((long) value);
                return formatter.format(new Date(millis));
            }
        });
    }

    public final void bindViews() {
        // The toolbar becomes the action bar, so getSupportActionBar is non-null on the next
        // lines; its home/up button arrives as android.R.id.home.
        Toolbar toolbar = findViewById(R.id.chart_toolbar_f2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        pomodoroCountView = findViewById(R.id.pomodoroCountTextView);
        totalHourView = findViewById(R.id.totalHourTextView);
        averageHourView = findViewById(R.id.averageHourTextView);
        seedButton = findViewById(R.id.seedButton);
        timeRangeSpinner = findViewById(R.id.spTimeRange);
    }

    public final void applyDarkTheme() {
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white, the same value as Color.WHITE.
        int white = -1;

        lineChart.getLegend().setTextColor(white);
        lineData.setValueTextColor(white);
        pieChart.setEntryLabelColor(white);
        pieChart.getLegend().setTextColor(white);
        tagBarData.setValueTextColor(white);
        tagHourChart.getXAxis().setTextColor(white);
        productiveHourChart.getXAxis().setTextColor(white);
        productiveDayChart.getXAxis().setTextColor(white);
    }

    public final void attachListeners() {
        seedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seed button hands off to the presenter and does not refresh the charts
                // itself.
                presenter.seedSampleData();
            }
        });

        timeRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The spinner position is passed through unchanged as the time-range index that
                // SessionPlan and applyTimeRange interpret.
                onTimeRangeChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void setupLineChart() {
        // Starts empty; updateLineChart fills this same data set later.
        lineDataSet = new LineDataSet(new ArrayList<>(), "Pomodoro");
        lineDataSet.setLineWidth(2.5f);
        lineDataSet.setCircleRadius(4f);

        lineDataSet.setColor(accentColor);
        lineDataSet.setCircleColor(accentColor);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        // Fill alpha 100 of 255 keeps the area under the line translucent.
        lineDataSet.setFillAlpha(lineCircleSize);
        lineDataSet.setFillColor(accentColor);

        lineDataSet.setColor(accentColor);
        lineDataSet.setCircleColor(accentColor);

        lineData = new LineData();
        lineData.addDataSet(lineDataSet);

        lineChart.setData(lineData);

        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setPinchZoom(true);
        // Zero offsets let the plot fill the whole view, which is why both axes draw their labels
        // inside the chart.
        lineChart.setViewPortOffsets(0, 0, 0, 0);
        lineChart.getLegend().setYEntrySpace(2.5f);

        XAxis x = lineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        x.setTextSize(10f);
        x.setTextColor(Color.WHITE);
        x.setDrawAxisLine(false);
        x.setDrawGridLines(true);
        // Of the two x-axis text colors set above, this later rgb(255, 192, 56) is the one in
        // effect.
        x.setTextColor(Color.rgb(255, 192, 56));
        // A granularity of 1 keeps x labels on whole units, matching the integer cast in the three
        // x formatters.
        x.setGranularity(1f);
        x.setGridLineWidth(0.5f);
        x.setAxisLineWidth(0.5f);
        x.enableGridDashedLine(1.5f, 2f, 0);

        YAxis y = lineChart.getAxisLeft();
        y.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        y.setTextColor(ColorTemplate.getHoloBlue());
        y.setDrawGridLines(true);
        y.setGranularityEnabled(true);
        y.enableGridDashedLine(1.5f, 2f, 0);
        // This later call overrides the holo-blue text color set earlier, giving the same color as
        // the x labels.
        y.setTextColor(Color.rgb(255, 192, 56));


        lineChart.getAxisRight().setEnabled(false);
    }

    public final void setupProductiveDayChart() {
        productiveDayChart = findViewById(R.id.bcProductiveDayInWeek);
        productiveDayChart.setDrawGridBackground(false);
        productiveDayChart.setTouchEnabled(false);
        productiveDayChart.setDoubleTapToZoomEnabled(false);
        productiveDayChart.setHighlightFullBarEnabled(false);
        productiveDayChart.getDescription().setEnabled(false);
        productiveDayChart.animateY(1500);


        AxisBase yAxisLeft = productiveDayChart.getAxisLeft();
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawGridLines(false);
        AxisBase yAxisRight = productiveDayChart.getAxisRight();
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawGridLines(false);

        // The index formatter maps x position 0 to Mon through 6 to Sun, so entries from
        // showWeekdayCounts must use those x positions.
        String[] values = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        IndexAxisValueFormatter valueFormatter = new IndexAxisValueFormatter(values);
        XAxis xAxis = productiveDayChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(valueFormatter);
        xAxis.setGranularityEnabled(false);
        // Asking for seven labels requests one per weekday.
        xAxis.setLabelCount(7);

        productiveDayChart.getLegend().setEnabled(false);
        productiveDayChart.invalidate();
    }

    public final void setupProductiveHourChart() {
        productiveHourChart = findViewById(R.id.bcProductiveHour);
        productiveHourChart.setDrawGridBackground(false);
        // Touch is off, so this chart cannot be zoomed or highlighted. Both y axes hide labels and
        // grid, so only bar heights show the counts.
        productiveHourChart.setTouchEnabled(false);
        productiveHourChart.setDoubleTapToZoomEnabled(false);
        productiveHourChart.setHighlightFullBarEnabled(false);
        productiveHourChart.getDescription().setEnabled(false);
        productiveHourChart.animateY(1500);

        AxisBase yAxisLeft = productiveHourChart.getAxisLeft();
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawGridLines(false);
        AxisBase yAxisRight = productiveHourChart.getAxisRight();
        yAxisRight.setDrawLabels(false);
        yAxisRight.setDrawGridLines(false);

        XAxis xAxis = productiveHourChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(false);
        xAxis.setGranularity(1f);
        // Asking for 24 labels requests one per hour. No value formatter is set, so labels show
        // the raw x values.
        xAxis.setLabelCount(24);

        productiveHourChart.getLegend().setEnabled(false);
        productiveHourChart.invalidate();
    }

    public final void setupTagChart() {
        // Starts empty with a null label; showMinutesChart later replaces its entries.
        tagDataSet = new BarDataSet(new ArrayList<>(), null);
        tagDataSet.setBarBorderWidth(0.5f);
        tagDataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        tagBarData = new BarData(tagDataSet);
        tagBarData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Each bar's value label is passed through TimeFormatter.formatDurationShort
                // rather than shown as a raw number.
                return TimeFormatter.formatDurationShort(value);
            }
        });

        tagHourChart.setData(tagBarData);
        tagHourChart.setDrawBarShadow(false);
        tagHourChart.setDrawValueAboveBar(true);
        tagHourChart.setDrawBorders(false);
        tagHourChart.getDescription().setEnabled(false);

        // The chart draws value labels only while no more than 60 values are visible.
        tagHourChart.setMaxVisibleValueCount(60);
        tagHourChart.setPinchZoom(false);
        tagHourChart.setDrawGridBackground(false);

        AxisBase leftAxis = tagHourChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(false);
        // A minimum of 0 on both y axes makes bars rise from the baseline even when all values are
        // large.
        leftAxis.setAxisMinimum(0f);

        AxisBase rightAxis = tagHourChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinimum(0f);

        tagHourChart.setFitBars(true);
        tagHourChart.animateY(2500);
        tagHourChart.getLegend().setEnabled(false);
    }

    public final void applyThemeIfDark() {
        // The dark-mode flag is read from PomodoroTimerApplication.preferences with a default of
        // false, so a missing key keeps the light styling.
        SharedPreferences preferences = PomodoroTimerApplication.preferences;
        if (preferences.getBoolean("THEME_DARK_MODE_ENABLE_PREFERENCE_KEY", false)) {
            applyDarkTheme();
        }
    }

    public final void setupPieChart() {

        // The chart shows slices as percentages of the total rather than their raw values.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawEntryLabels(true);

        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole radius is 48% and the transparent ring extends to 51% of the pie radius,
        // leaving a thin translucent band around the hole.
        pieChart.setHoleRadius(48f);
        pieChart.setTransparentCircleRadius(51f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the pie chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        pieChart.setUsePercentValues(true);
        pieChart.setOnChartValueSelectedListener(this);

        pieChart.animateY(1000, Easing.EaseInOutQuad);

        pieChart.setEntryLabelColor(Color.WHITE);
        pieChart.setEntryLabelTextSize(12f);

        // Starts on the empty shared entries list; showPieSlices replaces the data later.
        // setColors with a Context resolves the resource ids into colors.
        PieDataSet pieDataSet = new PieDataSet(entries, null);
        // These are color resource ids; passing this as context lets the data set resolve them
        // into actual colors.
        pieDataSet.setColors(new int[]{R.color.md_red_500, R.color.md_blue_300, R.color.md_yellow_600, R.color.colorLightGrey, R.color.md_amber_A400, R.color.md_blue_grey_500, R.color.md_brown_500}, this);
        pieDataSet.setValueTextColor(getResources().getColor(R.color.md_white_1000));
        pieDataSet.setValueLineColor(getResources().getColor(R.color.md_white_1000));
        PieData pieData = new PieData();
        pieData.setDataSet(pieDataSet);
        pieChart.setData(pieData);

        pieChart.invalidate();
    }

    @Override
    public Context getContext() {
        // Hands the presenter this activity as its context.
        return this;
    }

    @Override
    public void showTotalTime(String message) {
        totalHourView.setText(message);
    }

    @Override
    public void showWorkCount(String message) {
        pomodoroCountView.setText(message);
    }

    @Override
    public void showAverageTime(String message) {
        averageHourView.setText(message);
    }

    @Override
    public void showSessionCounts(ArrayList<Entry> value) {
        // Session counts go to the line chart, whose x-axis formatter was chosen by
        // applyTimeRange.
        updateLineChart(value);
    }

    @Override
    public void showWeekdayCounts(List<BarEntry> value) {
        BarDataSet barDataSet = new BarDataSet(value, "Tag");
        barDataSet.setColor(accentColor);
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.5f);
        barData.setDrawValues(false);

        // Same replace-and-clear pattern as showHourlyCounts, but for the weekday chart.
        if (productiveDayChart.getBarData() != null && productiveDayChart.getBarData().getDataSets() != null) {
            productiveDayChart.getBarData().getDataSets().clear();
        }
        productiveDayChart.setData(barData);
        productiveDayChart.invalidate();
    }

    @Override
    public void showMinutesChart(List<BarEntry> value, String[] strings) {
        // The shared tag data set is refilled and re-added after clearing, so tagBarData holds
        // exactly one data set and keeps the value formatter from setupTagChart.
        tagDataSet.clear();
        tagDataSet.setEntries(value);
        tagBarData.getDataSets().clear();
        tagBarData.addDataSet(tagDataSet);

        XAxis xAxis = tagHourChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Labels match entries by x index: with strings {"A", "B"}, the entry at x = 0 is labelled
        // A and the entry at x = 1 is labelled B, so the entries and strings must line up.
        final IndexAxisValueFormatter indexedValueFormatter = new IndexAxisValueFormatter(strings);

        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(indexedValueFormatter);


        tagHourChart.setData(tagBarData);
        tagHourChart.animateY(1500);
        tagHourChart.invalidate();
    }

    @Override
    public void onRecordsDeleted() {
        // A delete reloads whichever range the spinner currently shows.
        onTimeRangeChanged(timeRangeSpinner.getSelectedItemPosition());
    }

    /**
     * An invalid SessionPlan means no bounded range, so the unbounded queries run. Otherwise every
     * query gets the same getStartMillis and getEndMillis bounds.
     */
    public void onTimeRangeChanged(int timeRangeIndex) {
        // SessionPlan is static state. It must be configured before isInvalid or the millis
        // getters are read; applyTimeRange configures it again with the same index.
        SessionPlan.configure(timeRangeIndex);
        applyTimeRange(timeRangeIndex);
        // An invalid plan selects the five unbounded presenter calls. Otherwise the same five
        // kinds of results are fetched with one shared start and end.
        if (SessionPlan.isInvalid()) {
            presenter.showTotalWorkCount();
            presenter.showMinutesChart();
            presenter.showTotalTime();
            presenter.showAverageTime();
            presenter.showPieSlices();
        } else {
            presenter.showWorkCountInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.showPieSlicesInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.showTotalTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.showAverageTimeInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
            presenter.showMinutesChartInRange(SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
        }
    }

    public void applyTimeRange(int timeRangeIndex) {

        // Indices 0 and 1 label the line chart's x axis by hour, 2 and 3 by weekday name, and
        // every other index by date. For example, index 3 gives weekday names.
        switch (timeRangeIndex) {
            case 0:
            case 1:
                setHourFormatter();
                break;
            case 2:
            case 3:
                setDayNameFormatter();
                break;
            default:
                setDateFormatter();
                break;
        }

        SessionPlan.configure(timeRangeIndex);

        // The line-chart data follows the same bounded or unbounded choice as the summary queries
        // in onTimeRangeChanged.
        if (SessionPlan.isInvalid()) {
            presenter.loadChartData(timeRangeIndex);
        } else {
            presenter.loadChartDataInRange(timeRangeIndex, SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
        }
    }

    public final void exportCsv(Context context) {
        // Dexter checks the single storage permission; check() starts the request, and the export
        // runs only in the granted callback.
        Dexter.withContext(context)
                .withPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        UiHelper.showShortToast(context, "Exporting csv...");
                        SessionCsvExporter.exportSessionsToCsv(context);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                        // Continuing the request lets the system permission prompt appear again
                        // without showing any extra explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public SharedPreferences getPreferences(){
        // Returns the default shared preferences for this activity's context.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
