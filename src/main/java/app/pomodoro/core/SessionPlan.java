package app.pomodoro.core;

import g.a.a.b;

/**
 * Computes work and break intervals for the selected session plan.
 */
public class SessionPlan {
    public static b workInterval;
    public static b breakInterval;
    public static boolean invalid;

    /**
     * Rebuilds both intervals and the flag on every call, so nothing from an earlier selection
     * survives. Results are reassigned because each chained call returns the value that is kept.
     */
    public static void configure(int selectedIndex) {
        workInterval = new b();
        breakInterval = new b();
        invalid = false;

        // Only indexes 1, 3 and 5 also set a break interval. The others leave breakInterval as
        // freshly constructed.
        switch (selectedIndex) {
            case 0:
                workInterval = workInterval.i();
                break;
            case 1:
                workInterval = workInterval.c(1).i();
                breakInterval = breakInterval.i();
                break;
            case 2:
                workInterval = workInterval.f().l().i();
                break;
            case 3:
                workInterval = workInterval.f().l().c(7).i();
                breakInterval = breakInterval.f().k().c(7).e(1).i();
                break;
            case 4:
                workInterval = workInterval.e().l().i();
                break;
            case 5:
                workInterval = workInterval.e().l().d(1).i();
                breakInterval = breakInterval.e().k().e(1).d(1).i();
                break;
            case 6:
                workInterval = workInterval.c(7).i();
                break;
            case 7:
                workInterval = workInterval.c(28).i();
                break;
            case 8:
                workInterval = workInterval.d(6).i();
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
        return workInterval.a(pattern);
    }

    public static long getBreakMillis() {
        return breakInterval.getMillis();
    }

    public static String formatBreakInterval(String pattern) {
        return breakInterval.a(pattern);
    }
}
