/*
 * Checks SessionPlan.configure against a table built with Joda-Time. For each spinner index from 0
 * to 8, the start must equal the expected start-of-day instant. The end must either equal a fixed
 * instant or be no earlier than a time taken just before configure ran. SessionPlan is static
 * state, so each configure call replaces the previous range before its getters are read.
 */
package app.pomodoro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbedex.podomoro.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The range spinners' entries follow SessionPlan's indexes: 0..8 are ranges, 9 is all time. */
@RunWith(RobolectricTestRunner.class)
public class SessionPlanTest {

    @Test
    public void spinnerEntriesMatchTheRangesTheyPick() {
        String[] entries = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.dummy_entries);
        assertEquals(10, entries.length);
        DateTime today = new DateTime().withTimeAtStartOfDay();
        // On dayOfWeek, withMinimumValue gives the ISO Monday; on dayOfMonth it gives the 1st.
        // Both keep today's start-of-day time.
        DateTime monday = today.dayOfWeek().withMinimumValue();
        DateTime firstOfMonth = today.dayOfMonth().withMinimumValue();
        // Each row is {start, end}, where -1 marks a range open up to now. Row 1, for example,
        // runs from yesterday's midnight to today's midnight, one full previous day.
        long[][] expected = {
                {today.getMillis(), -1},
                {today.minusDays(1).getMillis(), today.getMillis()},
                {monday.getMillis(), -1},
                {monday.minusDays(7).getMillis(), monday.getMillis()},
                {firstOfMonth.getMillis(), -1},
                {firstOfMonth.minusMonths(1).getMillis(), firstOfMonth.getMillis()},
                {today.minusDays(7).getMillis(), -1},
                {today.minusDays(28).getMillis(), -1},
                {new DateTime().minusMonths(6).withTimeAtStartOfDay().getMillis(), -1},
        };
        for (int index = 0; index < expected.length; index++) {
            // Taken before configure, so an end that configure computes from the clock is always
            // at or after this value.
            long before = System.currentTimeMillis();
            SessionPlan.configure(index);
            assertFalse(entries[index], SessionPlan.isInvalid());
            assertEquals(entries[index], expected[index][0], SessionPlan.getStartMillis());
            if (expected[index][1] == -1) {
                // The range runs up to now.
                assertTrue(entries[index], SessionPlan.getEndMillis() >= before);
            } else {
                assertEquals(entries[index], expected[index][1], SessionPlan.getEndMillis());
            }
        }
        // Index 9, all time, has no range, so the plan reports itself invalid.
        SessionPlan.configure(9);
        assertTrue(entries[9], SessionPlan.isInvalid());
    }
}
