/*
 * Starts a stats load over all sessions or a given time range.
 */
package app.usage.stats;

public interface StatsLoader {
    public void loadPeriod(int period);

    public void loadRange(int period, long startTime, long endTime);
}
