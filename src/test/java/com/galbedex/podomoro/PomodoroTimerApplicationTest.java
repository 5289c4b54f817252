/*
 * Checks that the Application from the manifest opens the database and that the pomodoro DAO's
 * summaries add up what was inserted. It also checks that LoggingService raises a tracking counter
 * by exactly one when a cloud app package is installed. offMain keeps database calls off the test
 * thread.
 */
package com.galbedex.podomoro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.data.pomodoro.PeriodSummary;
import app.data.pomodoro.PomodoroDao;
import app.data.pomodoro.PomodoroEntity;
import app.helper.TrackHelper;

import com.galbedex.podomoro.service.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PomodoroTimerApplicationTest {

    /**
     * Each call makes a new single-thread executor and blocks on get, so an exception thrown by
     * the work surfaces as ExecutionException.
     */
    static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void startOpensDatabaseAndSummariesReadBackWrites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PomodoroTimerApplication);
        PomodoroDao dao = PomodoroTimerApplication.database.pomodoroDao();
        // This inserts two WORK rows named Focus, of 25 and 20, created at 25000 and 20000 ms.
        for (int minutes : new int[]{25, 20}) {
            PomodoroEntity pomodoro = new PomodoroEntity();
            pomodoro.setId("id" + minutes);
            pomodoro.setPeriodName("Focus");
            pomodoro.setPeriodType("WORK");
            pomodoro.setPeriodMinutes(minutes);
            pomodoro.setCreateAtTimestamp(1000L * minutes);
            offMain(() -> { dao.insert(pomodoro); return null; });
        }
        // The two rows share a name and form one summary of 25 + 20 = 45.
        List<PeriodSummary> all = offMain(() -> dao.getStats().blockingGet());
        assertEquals(1, all.size());
        assertEquals("Focus", all.get(0).getName());
        assertEquals(45, all.get(0).getMinutes());
        assertEquals(45, (int) offMain(() -> dao.sumByType("WORK").blockingGet()));
        // The range 0 to 21000 takes the row at 20000 and leaves out the one at 25000, giving 20.
        List<PeriodSummary> range = offMain(() -> dao.getStatsInRange(0, 21000).blockingGet());
        assertEquals(20, range.get(0).getMinutes());
    }

    @Test
    public void loggingServiceReportsInstalledCloudAppsOnce() {
        PackageInfo drive = new PackageInfo();
        drive.packageName = "com.dropbox.android";
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(drive);
        // The counter is read before the service runs, and only the step of one is checked, since
        // earlier work may already have raised it.
        long before = TrackHelper.current().getCount("cloud_storage_track");

        LoggingService service = Robolectric.setupService(LoggingService.class);
        // onHandleWork is called directly, so the work runs synchronously on the test thread
        // before the assertions.
        service.onHandleWork(new Intent(app, LoggingService.class));

        assertEquals(before + 1, TrackHelper.current().getCount("cloud_storage_track"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("com.dropbox.android")));
    }
}
