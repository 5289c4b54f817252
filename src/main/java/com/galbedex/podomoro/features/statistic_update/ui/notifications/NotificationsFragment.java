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
import com.galbedex.podomoro.R;

import app.notifications.NotificationsViewModel;

import d.g.b.a.d.b;
import d.g.b.a.d.e_2;
import d.g.b.a.e.h;
import d.g.b.a.e.r;
import d.g.b.a.e.s;
import d.g.b.a.e.t;

import java.util.ArrayList;

/**
 * Radar chart comparing two randomly generated series, "Last Week" and "This Week". Nothing is
 * read from storage, so the values change every time the view is created.
 */
public class NotificationsFragment extends Fragment {

    public NotificationsViewModel notificationsViewModel;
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
        // loadChartData() below uses this field, so the chart must be found before that call.
        radarChart = (RadarChart) root.findViewById(R.id.chart1);
        radarChart.setBackgroundColor(Color.rgb(60, 65, 82));

        radarChart.getDescription().a(false);

        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.LTGRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.LTGRAY);
        radarChart.setWebAlpha(100);

        loadChartData();

        b xAxis = radarChart.getXAxis();
        xAxis.a(9f);
        xAxis.c(0f);
        xAxis.b(0f);
        xAxis.a(Color.WHITE);

        d.g.b.a.d.i yAxis = radarChart.getYAxis();
        yAxis.a(5, false);
        yAxis.a(9f);
        yAxis.e(0f);
        yAxis.d(80f);
        yAxis.d(false);

        e_2 l = radarChart.getLegend();
        l.a(e_2.f_2.TOP);
        l.a(e_2.d_2.CENTER);
        l.a(e_2.e_3.HORIZONTAL);
        l.b(false);
        l.d(7f);
        l.e(5f);
        l.a(Color.WHITE);
        return root;
    }

    public final void loadChartData(){

        ArrayList<t> entries1 = new ArrayList<>();
        ArrayList<t> entries2 = new ArrayList<>();

        // Both sets get exactly five entries, so every spoke has one value from each set.
        for(int i = 0; i < 5; i++){
            // Math.random() is in [0, 1), so each value is in [20, 100). For example, 0.5 gives
            // 0.5 * 80 + 20 = 60.
            float val1 = (float) (Math.random() * 80) + 20;
            entries1.add(new t(val1));

            float val2 = (float) (Math.random() * 80) + 20;
            entries2.add(new t(val2));
        }

        s set1 = new s(entries1, "Last Week");
        set1.g(Color.rgb(103, 110, 129));
        set1.i(Color.rgb(103, 110, 129));
        set1.e(true);
        set1.h(180);
        set1.c(2f);
        set1.f(true);
        set1.b(false);

        s set2 = new s(entries2, "This Week");
        set2.g(Color.rgb(121, 162, 175));
        set2.i(Color.rgb(121, 162, 175));
        set2.e(true);
        set2.h(180);
        set2.c(2f);
        set2.f(true);
        set2.b(false);

        // Sets are drawn and listed in the order they are added: "Last Week" first, then "This
        // Week".
        ArrayList<d.g.b.a.h.b.i> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        h<d.g.b.a.h.b.i> data = new r(sets);
        data.a(8f);
        data.a(false);
        data.b(Color.WHITE);

        radarChart.setData(data);
        radarChart.invalidate();
    }
}
