/*
 * Receives the chart points built from grouped session timestamps.
 */
package app.usage.stats;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;

public interface StatsListener {
    void onStatsReady(ArrayList<Entry> entries);
}
