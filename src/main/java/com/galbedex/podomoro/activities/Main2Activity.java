package com.galbedex.podomoro.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galbedex.podomoro.R;

public class Main2Activity extends c.b.k.e_2 {

    public TextView titleView;

    /**
     * Reads titleView, so it must not fire before onCreate assigns it. Returning true marks the
     * tapped item as selected. Unknown ids return false and leave the selection unchanged.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem  menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:
                    titleView.setText(R.string.title_home);
                    return true;
                case R.id.navigation_dashboard:
                    titleView.setText(R.string.title_dashboard);
                    return true;
                case R.id.navigation_notifications:
                    titleView.setText(R.string.title_notifications);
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
        // Assigned before the listener is attached, so the listener never sees a null titleView.
        titleView = findViewById(R.id.message);
        navView.setOnNavigationItemSelectedListener(navigationListener);
    }

}
