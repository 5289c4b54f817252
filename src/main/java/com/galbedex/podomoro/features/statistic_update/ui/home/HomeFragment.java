/*
 * Draws one line chart of pomodoro statistics over a time range chosen from a spinner. A spinner
 * selection calls onTimeRangeSelected, which first installs an x-axis formatter suited to the
 * range, then configures the shared SessionPlan and asks the StatsLoader for data, either by range
 * index alone or with start and end millis. The loader comes from StatsFetcher with this fragment
 * registered as its StatsListener, and it hands results back through onStatsReady, which replaces
 * the chart data via setupLineData. onCreateView calls setupLineChart before attaching the spinner
 * listener, so the chart is configured before any load is requested.
 */
package com.galbedex.podomoro.features.statistic_update.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.galbedex.podomoro.R;

import app.usage.stats.StatsFetcher;
import app.usage.stats.StatsListener;
import app.usage.stats.StatsLoader;
import app.pomodoro.core.SessionPlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment implements StatsListener{
    /**
     * Static and shared by every instance; this red colors the line, the circles and the fill.
     */
    public static int primaryColor = Color.rgb(244, 67, 54);
    /**
     * Used as the fill alpha, so 100 of 255 gives a fill about 39% opaque.
     */
    public static int maxVisibleCount = 100;
    public LineChart lineChart;
    public Spinner timeRangeSpinner;

    public StatsLoader presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment as the listener that receives onStatsReady.
        presenter = StatsFetcher.getInstance(this);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        lineChart = (LineChart) root.findViewById(R.id.lcPomodoro);
        timeRangeSpinner = (Spinner) root.findViewById(R.id.spTimeRangelcPomodoro);
        setupLineChart();
        timeRangeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                onTimeRangeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return root;
    }

    public final void setupLineData(ArrayList<Entry> entries) {
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Each call builds a fresh data set and replaces the chart's data, so earlier points are
        // discarded rather than appended.
        LineDataSet dataSet = new LineDataSet(entries, "Pomodoro");
        dataSet.setLineWidth(2.5f);
        dataSet.setCircleRadius(4f);
        dataSet.setColor(primaryColor);
        dataSet.setCircleColor(primaryColor);
        dataSet.setDrawFilled(true);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setFillAlpha(maxVisibleCount);
        dataSet.setFillColor(primaryColor);
        dataSet.setColor(primaryColor);
        dataSet.setCircleColor(primaryColor);
        dataSets.add(dataSet);

        LineData data = new LineData(dataSets);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    public final void setWeekdayAxisFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            // Pattern "E" with an English locale yields short weekday names such as "Sun" whatever
            // the device locale is.
            public final SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                // The x value is read as whole days since the epoch, with fractions cut off by the
                // cast; e.g. 3.0 is 4 Jan 1970 in UTC, a Sunday, though the formatter renders it
                // in the device's default time zone.
                long millis = TimeUnit.DAYS.toMillis((long) value);
                return dateFormat.format(new Date(millis));
            }
        });
    }

    public final void setDateAxisFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                // Uses the same day count as the weekday formatter, shown as day and month, e.g. 3
                // gives "04 Jan" in UTC.
                long millis = TimeUnit.DAYS.toMillis((long) value);
                return dateFormat.format(new Date(millis));
            }
        });
    }

    public final void setHourAxisFormatter() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            public final SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

            @Override
            public String getFormattedValue(float value) {
                // The x value is read as hours since the epoch, and only the time of day is shown,
                // e.g. 25 gives "01:00" in UTC.
                long millis = TimeUnit.HOURS.toMillis((long) value);
                return dateFormat.format(new Date(millis));
            }
        });
    }

    public final void setupLineChart() {
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setBackgroundColor(Color.WHITE);
        // Zero offsets let the plot fill the whole view, which is why the x labels sit TOP_INSIDE
        // and the y labels INSIDE_CHART.
        lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);
        Legend legend = lineChart.getLegend();
        legend.setYEntrySpace(2.5f);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setTextColor(Color.rgb(255, 192, 56));
        // Keeps ticks at least one unit apart (one hour or one day), matching the formatters'
        // integer truncation so that no two ticks show the same label.
        xAxis.setGranularity(1f);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.enableGridDashedLine(1.5f, 2.0f, 0f);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setTextColor(ColorTemplate.getHoloBlue());
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(1.5f, 2.0f, 0f);
        leftAxis.setTextColor(Color.rgb(255, 192, 56));
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows y labels.
        rightAxis.setEnabled(false);
    }

    public void onTimeRangeSelected(int timeRange) {
        // Range indices 0 and 1 get hour-of-day labels, 2 and 3 get weekday names, and every other
        // index gets day-month dates, e.g. index 4 shows "dd MMM".
        switch (timeRange) {
            case 0:
            case 1:
                setHourAxisFormatter();
                break;
            case 2:
            case 3:
                setWeekdayAxisFormatter();
                break;
            default:
                setDateAxisFormatter();

        }

        // When the plan is invalid, only the range index is passed. Otherwise the work/break
        // millis (start, end) are passed as well.
        SessionPlan.configure(timeRange);
        if (SessionPlan.isInvalid()) {
            presenter.loadPeriod(timeRange);
        } else {
            presenter.loadRange(timeRange, SessionPlan.getStartMillis(), SessionPlan.getEndMillis());
        }
    }

    @Override
    public void onStatsReady(ArrayList<Entry> sessions) {
        // The received entries are passed unchanged into setupLineData, which replaces the chart's
        // data.
        setupLineData(sessions);
    }
}
