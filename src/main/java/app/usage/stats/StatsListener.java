package app.usage.stats;

import d.g.b.a.e.j;

import java.util.ArrayList;

/**
 * StatsFetcher calls this only when at least one session was loaded.
 */
public interface StatsListener {
    void onStatsReady(ArrayList<j> entries);
}
