/*
 * Shows a title and a bottom navigation bar with three tabs. The listener maps each tab id to a
 * title string and a new fragment, and showFragment swaps that fragment into the container. On
 * first creation, onCreate selects the home tab, which fires the same listener, so the first
 * screen is built the same way as a tap.
 */
package com.galbedex.podomoro.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.statistic_update.ui.dashboard.DashboardFragment;
import com.galbedex.podomoro.features.statistic_update.ui.home.HomeFragment;
import com.galbedex.podomoro.features.statistic_update.ui.notifications.NotificationsFragment;

public class Main2Activity extends AppCompatActivity {

    /**
     * Set in onCreate and written by the listener, so it must be assigned before any tab is
     * selected.
     */
    public TextView titleView;

    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem  menuItem) {
            // Returning true marks the tapped item as selected in the bar, while an unknown id
            // falls through to false and leaves the selection unchanged. Each tap builds a fresh
            // fragment, so no fragment state carries over between tabs.
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:
                    titleView.setText(R.string.title_home);
                    showFragment(new HomeFragment());
                    return true;
                case R.id.navigation_dashboard:
                    titleView.setText(R.string.title_dashboard);
                    showFragment(new DashboardFragment());
                    return true;
                case R.id.navigation_notifications:
                    titleView.setText(R.string.title_notifications);
                    showFragment(new NotificationsFragment());
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // titleView and the listener are both set before setSelectedItemId below, because that
        // call runs the listener at once and would find titleView null otherwise.
        titleView = findViewById(R.id.message);
        navView.setOnNavigationItemSelectedListener(navigationListener);
        if (savedInstanceState == null) {
            // Shows the first tab's fragment; a recreated activity keeps the one it had.
            navView.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * Puts the tab's fragment in the container below the title.
     */
    public void showFragment(Fragment fragment) {
        // replace removes whatever fragment is already in nav_host_fragment, and commit schedules
        // the change rather than running it immediately.
        getSupportFragmentManager().beginTransaction().replace(R.id.nav_host_fragment, fragment).commit();
    }

}
