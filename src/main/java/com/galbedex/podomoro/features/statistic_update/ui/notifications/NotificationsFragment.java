/*
 * Shows a radar chart that compares two series of five values, labelled last week and this week,
 * inside a fragment. onCreateView inflates the layout, styles the chart web, fills the chart
 * through loadChartData and then sets up the axes and the legend. loadChartData writes straight
 * into radarChart, so it can only run after onCreateView has assigned that field. The view model's
 * text is observed, but the observer leaves the view unchanged.
 */
package com.galbedex.podomoro.features.statistic_update.ui.notifications;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.galbedex.podomoro.R;

import app.notifications.NotificationsViewModel;

import java.util.ArrayList;

public class NotificationsFragment extends Fragment {

    /**
     * Comes from ViewModelProviders scoped to this fragment and is fetched again on each
     * onCreateView.
     */
    public NotificationsViewModel notificationsViewModel;
    /**
     * Null until onCreateView finds it in the inflated layout.
     */
    public RadarChart radarChart;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        notificationsViewModel =
                ViewModelProviders.of(this).get(NotificationsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_notifications, container, false);
        notificationsViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });
        // The view with id chart1 in fragment_notifications must be a RadarChart, or this cast
        // throws ClassCastException.
        radarChart = (RadarChart) root.findViewById(R.id.chart1);
        radarChart.setBackgroundColor(Color.rgb(60, 65, 82));

        radarChart.getDescription().setEnabled(false);

        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        // Alpha uses a 0 to 255 scale, so 100 draws the web lines at about 39% opacity.
        radarChart.setWebAlpha(100);

        loadChartData();

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.WHITE);

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        // The axis is fixed from 0 to 80 and its labels are hidden, so each value is drawn against
        // this range and not against the data's own minimum and maximum.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        Legend l = radarChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setTextColor(Color.WHITE);
        return root;
    }

    public final void loadChartData(){

        ArrayList<RadarEntry> entries1 = new ArrayList<>();
        ArrayList<RadarEntry> entries2 = new ArrayList<>();

        // Each pass adds one value to each list, so both sets end with five entries, one per
        // spoke, and entries at the same index share a spoke.
        for(int i = 0; i < 5; i++){
            // Math.random() is in [0, 1), so scaling by 80 and adding 20 gives a value in [20,
            // 100). For example, 0.5 becomes 40 + 20 = 60.
            float val1 = (float) (Math.random() * 80) + 20;
            entries1.add(new RadarEntry(val1));

            float val2 = (float) (Math.random() * 80) + 20;
            entries2.add(new RadarEntry(val2));
        }

        RadarDataSet set1 = new RadarDataSet(entries1, "Last Week");
        set1.setColor(Color.rgb(103, 110, 129));
        set1.setFillColor(Color.rgb(103, 110, 129));
        set1.setDrawFilled(true);
        // A fill alpha of 180 out of 255 is about 71% opacity, so the set drawn underneath stays
        // visible where the two areas overlap.
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarDataSet set2 = new RadarDataSet(entries2, "This Week");
        set2.setColor(Color.rgb(121, 162, 175));
        set2.setFillColor(Color.rgb(121, 162, 175));
        set2.setDrawFilled(true);
        set2.setFillAlpha(180);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        // Value labels are turned off, so the text size and colour set here only matter if drawing
        // is turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        radarChart.setData(data);
        // Forces a redraw so the new data appears at once.
        radarChart.invalidate();
    }
}
