/*
 * Turns a statistics range index into start and end instants held in static fields. configure must
 * run before any getter or formatter reads them, and every caller shares the last configuration.
 * Indexes 0 to 8 pick a window that starts at midnight; any other value marks the range invalid.
 * Ranges without an explicit end run up to the moment configure was called.
 */
package app.pomodoro.core;

import org.joda.time.DateTime;

/**
 * Computes the start and end of the statistics time range picked by index.
 */
public class SessionPlan {
    public static DateTime rangeStart;
    public static DateTime rangeEnd;
    public static boolean invalid;

    public static void configure(int selectedIndex) {
        // Both bounds start at now; e.g. index 0 gives today's midnight to now.
        rangeStart = new DateTime();
        rangeEnd = new DateTime();
        invalid = false;

        // Only indexes 1, 3 and 5 also set an end. The others leave rangeEnd as
        // freshly constructed.
        switch (selectedIndex) {
            case 0:
                rangeStart = rangeStart.withTimeAtStartOfDay();
                break;
            case 1:
                rangeStart = rangeStart.minusDays(1).withTimeAtStartOfDay();
                rangeEnd = rangeEnd.withTimeAtStartOfDay();
                break;
            case 2:
                // withMinimumValue on dayOfWeek is Monday in Joda's ISO chronology, so this is the
                // start of the current week.
                rangeStart = rangeStart.dayOfWeek().withMinimumValue().withTimeAtStartOfDay();
                break;
            case 3:
                rangeStart = rangeStart.dayOfWeek().withMinimumValue().minusDays(7).withTimeAtStartOfDay();
                // Sunday of this week minus seven days is last Sunday, and plus one day is this
                // Monday, so the range runs from last Monday midnight to this Monday midnight.
                rangeEnd = rangeEnd.dayOfWeek().withMaximumValue().minusDays(7).plusDays(1).withTimeAtStartOfDay();
                break;
            case 4:
                rangeStart = rangeStart.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
                break;
            case 5:
                rangeStart = rangeStart.dayOfMonth().withMinimumValue().minusMonths(1).withTimeAtStartOfDay();
                // The last day of this month plus one day is the first of next month, and minus a
                // month is the first of this month, so the range covers all of last month.
                rangeEnd = rangeEnd.dayOfMonth().withMaximumValue().plusDays(1).minusMonths(1).withTimeAtStartOfDay();
                break;
            case 6:
                // Cases 6 to 8 are rolling windows that start at midnight seven days, 28 days or
                // six months back and end now.
                rangeStart = rangeStart.minusDays(7).withTimeAtStartOfDay();
                break;
            case 7:
                rangeStart = rangeStart.minusDays(28).withTimeAtStartOfDay();
                break;
            case 8:
                rangeStart = rangeStart.minusMonths(6).withTimeAtStartOfDay();
                break;
            default:
                // Both bounds stay at now, so callers should check isInvalid before using them.
                invalid = true;
        }
    }

    /**
     * Throws NullPointerException if configure has never run, since rangeStart is still null.
     */
    public static long getStartMillis() {
        return rangeStart.getMillis();
    }

    public static boolean isInvalid() {
        return invalid;
    }

    public static String formatStart(String pattern) {
        return rangeStart.toString(pattern);
    }

    public static long getEndMillis() {
        return rangeEnd.getMillis();
    }

    public static String formatEnd(String pattern) {
        return rangeEnd.toString(pattern);
    }
}
