/*
 * Drives the statistics screen's bottom navigation across its three tabs over sample sessions
 * saved beforehand. Each fragment loads its data in the background, so every check first polls
 * with waitFor, which idles the main looper until the data arrives. The shown helper reads
 * whichever fragment the nav host holds at that moment.
 */
package com.galbedex.podomoro.activities;

import static app.stats.StatsFixtures.saveSample;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.statistic_update.ui.dashboard.DashboardFragment;
import com.galbedex.podomoro.features.statistic_update.ui.home.HomeFragment;
import com.galbedex.podomoro.features.statistic_update.ui.notifications.NotificationsFragment;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bottom navigation switches between its three statistics fragments. */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void tabsShowHomeDashboardAndNotificationsOverTodaysSessions() throws Exception {
        // The fixture sessions must be stored before the activity is built, because the first
        // fragment starts loading as soon as it is set up.
        saveSample();
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(3, nav.getMenu().size());

        // Home: cumulative session count of today (range start before end).
        HomeFragment home = (HomeFragment) shown(activity);
        // The chart gets data only after the background load has posted back to the main thread,
        // so reading it right away would find null.
        waitFor(() -> home.lineChart.getData() != null);
        List<Entry> line = ((LineDataSet) home.lineChart.getData().getDataSetByIndex(0)).getEntries();
        // The home line is cumulative, so its last point is today's total: a value of 3 means the
        // sample holds three sessions today.
        assertEquals(3f, line.get(line.size() - 1).getY(), 0f);

        nav.setSelectedItemId(R.id.navigation_dashboard);
        // Selecting a tab swaps the fragment through the navigation host, which happens after the
        // call returns, so the test waits for the new type.
        waitFor(() -> shown(activity) instanceof DashboardFragment);
        DashboardFragment dashboard = (DashboardFragment) shown(activity);
        assertEquals("Dashboard", activity.titleView.getText().toString());
        // All three parts load separately, so the test waits until the count, the entry list and
        // the chart have all arrived before checking any of them.
        waitFor(() -> "2".equals(dashboard.pomodoroCountView.getText().toString())
                && dashboard.entries.size() == 3 && dashboard.barChart.getData() != null);
        // Total time is shown as minutes and seconds, so 35 minutes reads "35m00s".
        assertEquals("35m00s", dashboard.totalHourView.getText().toString());
        // Minutes per tag: 25 min of Focus.
        List<BarEntry> bars = dashboard.barChart.getData().getDataSetByIndex(0).getEntries();
        assertTrue(bars.stream().anyMatch(bar -> bar.getY() == 25f));

        nav.setSelectedItemId(R.id.navigation_notifications);
        waitFor(() -> shown(activity) instanceof NotificationsFragment);
        NotificationsFragment notifications = (NotificationsFragment) shown(activity);
        // Two overlaid data sets, each with five axes.
        assertEquals(2, notifications.radarChart.getData().getDataSetCount());
        assertEquals(5, notifications.radarChart.getData().getDataSetByIndex(0).getEntryCount());
    }

    /**
     * Returns the fragment in the nav host container, or null when none is attached.
     */
    private static Fragment shown(Main2Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }
}
