/*
 * Drives the newer statistics screen over the shared sample of saved pomodoros and checks what it
 * shows and does. One check reads the default "Today" range as totals, pie slices, tag bars and
 * the per-hour, weekday and hour-of-day charts. The others erase a single range, export a CSV
 * through the write-permission prompt and a share chooser, and open the backup screen. Every test
 * shares the activity built in setUp, and the activity loads its data asynchronously. Each check
 * therefore polls with waitFor until the views or the database settle, rather than asserting right
 * after an action.
 */
package com.galbedex.podomoro.features.statistic_f2;

import static app.stats.StatsFixtures.MINUTE;
import static app.stats.StatsFixtures.pomodoro;
import static app.stats.StatsFixtures.TODAY;
import static app.stats.StatsFixtures.YESTERDAY;
import static app.stats.StatsFixtures.saveSample;
import static app.stats.StatsFixtures.saved;
import static com.galbedex.podomoro.features.ScreenTestSupport.offMain;
import static com.galbedex.podomoro.features.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.galbedex.podomoro.PomodoroTimerApplication;
import com.galbedex.podomoro.R;
import com.galbedex.podomoro.features.backup.BackupActivity;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.data.pomodoro.PomodoroEntity;
import app.pomodoro.core.TimeFormatter;

/** The statistics screen opened from the timer, over saved pomodoros. */
@RunWith(RobolectricTestRunner.class)
public class F2StatisticActivityTest {
    /**
     * Built once per test after the sample is stored; the tests read its public chart and data-set
     * fields directly.
     */
    private F2StatisticActivity activity;

    @Before
    public void setUp() throws Exception {
        // The sample has to be saved before the activity is built, because the screen queries the
        // database while it is being set up.
        saveSample();
        activity = Robolectric.buildActivity(F2StatisticActivity.class).setup().get();
    }

    @Test
    public void todayShowsItsSessionsTotalsAndCharts() throws Exception {
        // The spinner starts on index 0, "Today".
        waitFor(() -> "2".equals(text(R.id.pomodoroCountTextView)) && !text(R.id.averageHourTextView).isEmpty()
                && activity.pieChart.getData().getDataSet().getEntryCount() == 3
                && activity.productiveDayChart.getData() != null && activity.tagDataSet.getEntryCount() == 3);
        // Only the two WORK records count toward the total: 25 min of Focus plus 10 min of Read
        // gives 35m00s, and the 5 min break is left out.
        assertEquals("35m00s", text(R.id.totalHourTextView));
        // The average divides the 35 minute total by the 2 sessions, which gives 17.5 min, shown
        // as 17m30s.
        assertEquals("17m30s", text(R.id.averageHourTextView));

        // The slices are keyed by label so the check does not depend on the order the pie lists
        // them in.
        Map<String, Float> slices = new HashMap<>();
        for (PieEntry slice : activity.pieChart.getData().getDataSet().getEntries()) {
            slices.put(slice.getLabel(), slice.getValue());
        }
        // Unlike the totals, the pie also includes the break, so today has three slices measured
        // in milliseconds.
        assertEquals(Map.of("Focus", 25f * MINUTE, "Read", 10f * MINUTE, "Break", 5f * MINUTE), slices);

        // Tag bars: bar i is labelled by the x axis formatter and shown as a duration.
        BarEntry focusBar = activity.tagDataSet.getEntries().stream().filter(e -> e.getY() == 25f * MINUTE).findFirst().get();
        assertEquals("Focus", activity.tagHourChart.getXAxis().getValueFormatter().getFormattedValue(focusBar.getX()));
        assertEquals("25m00s", activity.tagBarData.getValueFormatter().getFormattedValue(focusBar.getY()));

        // Cumulative sessions per hour, and all three in the weekday and hour-of-day bars.
        List<Entry> line = activity.lineDataSet.getEntries();
        // The line is a running count, so its last point is the total number of today's records:
        // two focus sessions and one break make 3.
        assertEquals(3f, line.get(line.size() - 1).getY(), 0f);
        // The weekday chart always has 7 bars and the hour chart 24, and both must add up to the
        // same 3 records.
        assertEquals(7, activity.productiveDayChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3f, sum(activity.productiveDayChart.getData().getDataSetByIndex(0).getEntries()), 0f);
        assertEquals(24, activity.productiveHourChart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(3f, sum(activity.productiveHourChart.getData().getDataSetByIndex(0).getEntries()), 0f);
    }

    @Test
    public void eraseRemovesOnlyTheChosenRange() throws Exception {
        // Choosing the erase item opens a dialog that lists the ranges; the wait covers its
        // appearance.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.chart_menu_erase));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView ranges = dialog.getListView();
        assertEquals("Yesterday", ranges.getItemAtPosition(1));
        // Position 1 is "Yesterday", as the line above checks; the click selects it before OK is
        // pressed.
        ranges.performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The erase runs off the main thread, so the store is polled until one of the five sample
        // records is gone.
        waitFor(() -> {
            try {
                return saved().size() == 4;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Only id d is missing afterwards, so nothing outside yesterday's range was touched.
        assertEquals(List.of("a", "b", "c", "e"), saved().stream().map(PomodoroEntity::getId).sorted().collect(Collectors.toList()));
    }

    @Test
    public void exportAsksWritePermissionThenSharesCsvWithLengthInSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName share = new ComponentName("com.example.share", "com.example.share.Save");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/csv");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
        // An extra record whose label has a comma and quotes checks the CSV escaping; the length
        // argument 1 shows up below as 60 seconds.
        PomodoroEntity quoted = pomodoro("f", "WORK", "Read, \"then\" write", 1, TODAY);
        offMain(() -> {
            PomodoroTimerApplication.database.pomodoroDao().insert(quoted);
            return null;
        });

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_export_csv));
        // Dexter asks through its own activity; the user grants the permission there.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        // The system's permission request is started first, then the share sheet.
        Intent[] chooser = new Intent[1];
        // Started activities are drained one by one until the chooser shows up, so anything
        // started before it is skipped.
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real SEND intent, and the CSV's content URI travels in that
        // intent's EXTRA_STREAM.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri csv = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(csv);
        assertEquals("7928def2d19ddfa088f40bf065ebab04fc680be6", csv.getAuthority());

        // The provider's "public" path is filesDir/public.
        assertTrue(csv.getPath().startsWith("/public/Pomodoro-CSV-"));
        // The file is read back from disk through the URI's last path segment, placed under
        // filesDir/public.
        List<String> rows = Files.readAllLines(new File(app.getFilesDir(), "public/" + csv.getLastPathSegment()).toPath());
        assertEquals("Index,At,Length (s),Type,Label", rows.get(0));
        // Seven lines: the header, the five sample records and the quoted record.
        assertEquals(7, rows.size());
        // Oldest first; the stored milliseconds are written as seconds.
        assertEquals("2," + TimeFormatter.formatTimestamp(YESTERDAY) + ",3000,WORK,Focus", rows.get(2));
        // Today's 25 minute Focus appears as 1500 seconds.
        assertTrue(rows.stream().anyMatch(r -> r.endsWith("," + TimeFormatter.formatTimestamp(TODAY) + ",1500,WORK,Focus")));
        // A label with a comma or quote stays one field.
        assertTrue(rows.stream().anyMatch(r -> r.endsWith(",60,WORK,\"Read, \"\"then\"\" write\"")));
    }

    @Test
    public void backupItemOpensTheBackupScreen() {
        // The backup item starts BackupActivity directly, with no dialog or permission step first.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_backup));
        assertEquals(BackupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Adds up the bar heights so a chart can be checked for the total number of records, whichever
     * bars they fall in.
     */
    private static float sum(List<BarEntry> bars) {
        float total = 0;
        for (BarEntry bar : bars) {
            total += bar.getY();
        }
        return total;
    }
}
