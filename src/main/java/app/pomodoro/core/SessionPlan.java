package app.pomodoro.core;

import org.joda.time.DateTime;

/**
 * Computes work and break intervals for the selected session plan.
 */
public class SessionPlan {
    public static DateTime workInterval;
    public static DateTime breakInterval;
    public static boolean invalid;

    /**
     * Rebuilds both intervals and the flag on every call, so nothing from an earlier selection
     * survives. Results are reassigned because each chained call returns the value that is kept.
     */
    public static void configure(int selectedIndex) {
        workInterval = new DateTime();
        breakInterval = new DateTime();
        invalid = false;

        // Only indexes 1, 3 and 5 also set a break interval. The others leave breakInterval as
        // freshly constructed.
        switch (selectedIndex) {
            case 0:
                workInterval = workInterval.withTimeAtStartOfDay();
                break;
            case 1:
                workInterval = workInterval.minusDays(1).withTimeAtStartOfDay();
                breakInterval = breakInterval.withTimeAtStartOfDay();
                break;
            case 2:
                workInterval = workInterval.dayOfWeek().withMinimumValue().withTimeAtStartOfDay();
                break;
            case 3:
                workInterval = workInterval.dayOfWeek().withMinimumValue().minusDays(7).withTimeAtStartOfDay();
                breakInterval = breakInterval.dayOfWeek().withMaximumValue().minusDays(7).plusDays(1).withTimeAtStartOfDay();
                break;
            case 4:
                workInterval = workInterval.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
                break;
            case 5:
                workInterval = workInterval.dayOfMonth().withMinimumValue().minusMonths(1).withTimeAtStartOfDay();
                breakInterval = breakInterval.dayOfMonth().withMaximumValue().plusDays(1).minusMonths(1).withTimeAtStartOfDay();
                break;
            case 6:
                workInterval = workInterval.minusDays(7).withTimeAtStartOfDay();
                break;
            case 7:
                workInterval = workInterval.minusDays(28).withTimeAtStartOfDay();
                break;
            case 8:
                workInterval = workInterval.minusMonths(6).withTimeAtStartOfDay();
                break;
            default:
                // Indexes outside 0 to 8 keep both fresh intervals and only raise this flag.
                // Callers must check isInvalid.
                invalid = true;
        }
    }

    /**
     * Throws NullPointerException if configure has never been called, since the static fields
     * start as null.
     */
    public static long getWorkMillis() {
        return workInterval.getMillis();
    }

    public static boolean isInvalid() {
        return invalid;
    }

    public static String formatWorkInterval(String pattern) {
        return workInterval.toString(pattern);
    }

    public static long getBreakMillis() {
        return breakInterval.getMillis();
    }

    public static String formatBreakInterval(String pattern) {
        return breakInterval.toString(pattern);
    }
}
